/*
 * Holds the fields of one gift item as strings, including the prices, stock, quantity and area id.
 * Any numeric parsing is left to callers. The class has only paired getters and setters, which
 * store values as given, and a toString that lists every field.
 */
package com.icbc.product.bean;

public class GiftVO {
    /**
     * 商品号
     */
    private String prodId;

    /**
     * 商品信息编号
     */
    private String skuId;

    /**
     * 名称
     */
    private String prodName;

    /**
     * 最终商品类别
     */
    private String finaProdType;

    /**
     * 商品状态
     */
    private String prodStat;

    /**
     * 商品库存存量
     */
    private String prodStorage;

    /**
     * 原价
     */
    private String originPrice;

    /**
     * 售价
     */
    private String price;

    /**
     * 币种
     */
    private String currType;

    /**
     * 购买数量
     */
    private String count;

    /**
     * 商品图片
     */
    private String prodImg;

    /**
     * 商品所属逻辑网点编号
     */
    private String logicalStoreId;

    /**
     * 二级地区编号
     */
    private String areaId;

    public String getProdId() {
        return prodId;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public String getFinaProdType() {
        return finaProdType;
    }

    public void setFinaProdType(String finaProdType) {
        this.finaProdType = finaProdType;
    }

    public String getProdStat() {
        return prodStat;
    }

    public void setProdStat(String prodStat) {
        this.prodStat = prodStat;
    }

    /**
     * Original and selling prices are separate strings with no format check, so nothing keeps them
     * consistent with each other.
     */
    public String getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrType() {
        return currType;
    }

    public void setCurrType(String currType) {
        this.currType = currType;
    }

    /**
     * The quantity is a string, so code that reads it must parse it and handle null or non-numeric
     * text.
     */
    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getProdImg() {
        return prodImg;
    }

    public void setProdImg(String prodImg) {
        this.prodImg = prodImg;
    }

    public String getLogicalStoreId() {
        return logicalStoreId;
    }

    public void setLogicalStoreId(String logicalStoreId) {
        this.logicalStoreId = logicalStoreId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    /**
     * These accessors sit last in the class, but the field comes right after prodStat, and
     * toString prints it in that position.
     */
    public String getProdStorage() {
        return prodStorage;
    }

    public void setProdStorage(String prodStorage) {
        this.prodStorage = prodStorage;
    }

    /**
     * Prints all thirteen fields in declaration order, so fields that were never set appear as
     * "null".
     */
    @Override
    public String toString() {
        return "GiftVO [prodId=" + prodId + ", skuId=" + skuId + ", prodName=" + prodName + ", finaProdType=" + finaProdType + ", prodStat=" + prodStat + ", prodStorage=" + prodStorage
                + ", originPrice=" + originPrice + ", price=" + price + ", currType=" + currType + ", count=" + count + ", prodImg=" + prodImg + ", logicalStoreId=" + logicalStoreId + ", areaId="
                + areaId + "]";
    }

}
