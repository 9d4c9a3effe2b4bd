/*
 * Holds a seckill order request: a creation-type string plus a list of OrderData entries, both set
 * and read through accessors that do no checks.
 */
package com.icbc.ui.seckill;

import java.util.ArrayList;

public class SecKillOrderData {

	private String orderCreateType;// 秒杀特征
	private ArrayList<OrderData> reqOrders;
	
	public String getOrderCreateType() {
		return orderCreateType;
	}
	public void setOrderCreateType(String orderCreateType) {
		this.orderCreateType = orderCreateType;
	}
	public ArrayList<OrderData> getReqOrders() {
		return reqOrders;
	}
	public void setReqOrders(ArrayList<OrderData> reqOrders) {
		this.reqOrders = reqOrders;
	}

}
