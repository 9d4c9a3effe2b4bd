/*
 * Adds product type, promotion type, logistic type and minsNum text fields to the base order,
 * which already carries a StoreRequestVO. Each field starts as an empty string, so an unset value
 * reads as empty, not null.
 */
package com.icbc.product.bean.request;

public class CommitRequestOrder extends CommitRequestOrderP {
    private String prodType="";
    private String promType="";
    private String logisticType="";
    /**
     * Kept as text like its siblings, and nothing here parses or range-checks it.
     */
    private String minsNum="";

    public String getProdType() {
        return prodType;
    }

    public void setProdType(String prodType) {
        this.prodType = prodType;
    }

    public String getPromType() {
        return promType;
    }

    public void setPromType(String promType) {
        this.promType = promType;
    }

    public String getLogisticType() {
        return logisticType;
    }

    public void setLogisticType(String logisticType) {
        this.logisticType = logisticType;
    }

    public String getMinsNum() {
        return minsNum;
    }

    public void setMinsNum(String minsNum) {
        this.minsNum = minsNum;
    }
}
