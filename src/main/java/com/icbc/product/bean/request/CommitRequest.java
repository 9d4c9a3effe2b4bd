/*
 * Holds one order-commit request as a creation-type string plus a list of per-order entries. Both
 * start non-null (an empty string and an empty list), so callers can read or append without first
 * calling a setter.
 */
package com.icbc.product.bean.request;

import java.util.ArrayList;
import java.util.List;

public class CommitRequest {
    private String orderCreateType="";
    /**
     * The list has package-private access and getReqOrders returns this same instance, so adding
     * through the getter changes the request.
     */
    List<CommitRequestOrder> reqOrders=new ArrayList<CommitRequestOrder>();

    public String getOrderCreateType() {
        return orderCreateType;
    }

    public void setOrderCreateType(String orderCreateType) {
        this.orderCreateType = orderCreateType;
    }

    public List<CommitRequestOrder> getReqOrders() {
        return reqOrders;
    }

    public void setReqOrders(List<CommitRequestOrder> reqOrders) {
        this.reqOrders = reqOrders;
    }
}
