/*
 * Carries the fields of a product order submission as strings and turns them into one
 * key=value&key=value line through toString. Setters and getters only store and return values; no
 * field is checked or converted.
 */
package com.icbc.bean;

/**
 * 功能说明: 商品提交实体类
 */
public class ProductCommitData {
    /**
     * Kept as a plain string, so any JSON inside is built and read by the caller.
     */
    private String orderProdJson;//商品信息
    private String merchantId;//商家ID
    private String storeId;//门店ID
    private String channel;//渠道
    private String logisticType;//配送方式
    private String struId;//门店机构号
    private String areaFirst;//省份
    private String areaSecond;//城市
    private String areaThird;//地区或区
    private String areaExtra;//附加地址
    /**
     * @return orderProdJson
     */
    public String getOrderProdJson() {
        return orderProdJson;
    }
    /**
     * @param orderProdJson
     */
    
    public void setOrderProdJson(String orderProdJson) {
        this.orderProdJson = orderProdJson;
    }
    /**
     * @return merchantId
     */
    public String getMerchantId() {
        return merchantId;
    }
    /**
     * @param merchantId
     */
    
    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }
    /**
     * @return storeId
     */
    public String getStoreId() {
        return storeId;
    }
    /**
     * @param storeId
     */
    
    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
    /**
     * @return channel
     */
    public String getChannel() {
        return channel;
    }
    /**
     * @param channel
     */
    
    public void setChannel(String channel) {
        this.channel = channel;
    }
    /**
     * @return logisticType
     */
    public String getLogisticType() {
        return logisticType;
    }
    /**
     * @param logisticType
     */
    
    public void setLogisticType(String logisticType) {
        this.logisticType = logisticType;
    }
    /**
     * @return struId
     */
    public String getStruId() {
        return struId;
    }
    /**
     * @param struId
     */
    
    public void setStruId(String struId) {
        this.struId = struId;
    }
    /**
     * @return areaFirst
     */
    public String getAreaFirst() {
        return areaFirst;
    }
    /**
     * @param areaFirst
     */
    
    public void setAreaFirst(String areaFirst) {
        this.areaFirst = areaFirst;
    }
    /**
     * @return areaSecond
     */
    public String getAreaSecond() {
        return areaSecond;
    }
    /**
     * @param areaSecond
     */
    
    public void setAreaSecond(String areaSecond) {
        this.areaSecond = areaSecond;
    }
    /**
     * @return areaThird
     */
    public String getAreaThird() {
        return areaThird;
    }
    /**
     * @param areaThird
     */
    
    public void setAreaThird(String areaThird) {
        this.areaThird = areaThird;
    }
    /**
     * @return areaExtra
     */
    public String getAreaExtra() {
        return areaExtra;
    }
    /**
     * @param areaExtra
     */
    
    public void setAreaExtra(String areaExtra) {
        this.areaExtra = areaExtra;
    }
    /**
     * Declared apart from the other fields, but still written last by toString.
     */
    private String minsNum;
    /**
     * @return minsNum
     */
    public String getMinsNum() {
        return minsNum;
    }
    /**
     * @param minsNum
     */
    
    public void setMinsNum(String minsNum) {
        this.minsNum = minsNum;
    }
    /* (非 Javadoc) 
    * Title: toString
    * Description: 重写toString方法
     */
    @Override
    public String toString() {
        // Joins all eleven fields in a fixed order, orderProdJson first and minsNum last,
        // concatenating values without escaping; a field not set prints as "null". Example: with
        // only merchantId set to M1, the result starts
        // "orderProdJson=null&merchantId=M1&storeId=null" and ends "&minsNum=null". A value
        // holding "&" or "=" is written as it is.
        return "orderProdJson=" + orderProdJson + "&" + "merchantId=" + merchantId + "&"
                + "storeId=" + storeId + "&" + "channel=" + channel + "&" + "logisticType="
                + logisticType + "&" + "struId=" + struId + "&" + "areaFirst=" + areaFirst + "&"
                + "areaSecond=" + areaSecond + "&" + "areaThird=" + areaThird + "&" + "areaExtra=" + areaExtra+"&minsNum="+minsNum;
    }
    
}
