/*
 * Holds the fields of one product SKU as strings: prices, stock figures, weights, status and ids.
 * Several fields look alike but are fully separate: originPrice and origonPrice, and skuStorage,
 * storage and totalStorage. Setting one never changes another, so callers must read the same field
 * the data source fills. toString covers the first thirteen fields and leaves out storage and
 * origonPrice.
 */
package com.icbc.product.bean;

/**
 * 商品信息
 */
public class ProdSkuEntity {
    /**
     *多预约异步的条件信息
     */
    private String countCBandGold;
    /**
     *购买的金条量的数量区间
     */
    private String scope;

    /**
     * 最低预约价格
     */
    private String skuPrice;
    /**
     * 商品sku编号
     */
    private String prodSkuId;
    /**
     * 总库存量
     */
    private String totalStorage;
    /**
     * 商品状态
     */
    private String status;

    /**
     * 购买的金重量
     */
    private String prodBulk;
    /**
     * 逻辑网点编号
     */
    private String logstorId;
    /**
     * 原价
     */
    private String originPrice;
    /**
     * 重量
     */
    private String prodWeight;
    /**
     * 库存数量
     */
    private String skuStorage;
    /**
     * 商家商品号
     */
    private String merchantProdId;
    /**
     * Its accessors keep this exact capitalisation, getWN507m and setWN507m, and the setter's
     * parameter is wN507m.
     */
    private String WN507m;
    /**
     * 库存量
     */
    private String storage;
    /**
     * 商品原价
     */
    private String origonPrice;

    public String getCountCBandGold() {
        return countCBandGold;
    }

    public void setCountCBandGold(String countCBandGold) {
        this.countCBandGold = countCBandGold;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getSkuPrice() {
        return skuPrice;
    }

    public void setSkuPrice(String skuPrice) {
        this.skuPrice = skuPrice;
    }

    public String getProdSkuId() {
        return prodSkuId;
    }

    public void setProdSkuId(String prodSkuId) {
        this.prodSkuId = prodSkuId;
    }

    public String getTotalStorage() {
        return totalStorage;
    }

    public void setTotalStorage(String totalStorage) {
        this.totalStorage = totalStorage;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProdBulk() {
        return prodBulk;
    }

    public void setProdBulk(String prodBulk) {
        this.prodBulk = prodBulk;
    }

    public String getLogstorId() {
        return logstorId;
    }

    public void setLogstorId(String logstorId) {
        this.logstorId = logstorId;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public String getProdWeight() {
        return prodWeight;
    }

    public void setProdWeight(String prodWeight) {
        this.prodWeight = prodWeight;
    }

    public String getSkuStorage() {
        return skuStorage;
    }

    public void setSkuStorage(String skuStorage) {
        this.skuStorage = skuStorage;
    }

    public String getMerchantProdId() {
        return merchantProdId;
    }

    public void setMerchantProdId(String merchantProdId) {
        this.merchantProdId = merchantProdId;
    }

    public String getWN507m() {
        return WN507m;
    }

    public void setWN507m(String wN507m) {
        this.WN507m = wN507m;
    }

    /**
     * Only the first thirteen fields appear, so values held in storage or origonPrice are missing
     * from the log output.
     */
    @Override
    public String toString() {
        return "ProdSkuEntity [countCBandGold=" + countCBandGold + ", scope=" + scope + ", skuPrice=" + skuPrice + ", prodSkuId=" + prodSkuId + ", totalStorage=" + totalStorage + ", status=" + status
                + ", prodBulk=" + prodBulk + ", logstorId=" + logstorId + ", originPrice=" + originPrice + ", prodWeight=" + prodWeight + ", skuStorage=" + skuStorage + ", merchantProdId="
                + merchantProdId + ", WN507m=" + WN507m + "]";
    }

    /**
     * A stock field that is separate from skuStorage and totalStorage. It is set only through this
     * setter.
     */
    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    /**
     * Separate from originPrice. A value set through setOriginPrice is not returned here, and the
     * reverse holds too.
     */
    public String getOrigonPrice() {
        return origonPrice;
    }

    public void setOrigonPrice(String origonPrice) {
        this.origonPrice = origonPrice;
    }

}
