/*
 * Carries one product line for a request: identifiers, name, price and quantity as text, promotion
 * references, time added to cart, and attached string and gift lists. Every string field except
 * prodStorage starts as an empty string, so reading it yields empty rather than null unless a
 * setter stores null. The two lists start empty and are exposed directly, so callers can add
 * entries through the getters. The list setters swap in whatever list they are given.
 */
package com.icbc.product.bean.request;

import com.icbc.product.bean.GiftVO;

import java.util.ArrayList;
import java.util.List;

public class ProducRequestVO {
    /**
     * 商品编号
     */
    private String prodId = "";

    /**
     * 渠道类型
     */
    private String prodChannelType="";

    /**
     * Unlike every other string field here it has no initializer, so getProdStorage returns null
     * until setProdStorage is called.
     */
    private String prodStorage;

    /**
     * 商城商品编号
     */
    private String mercProdId="";

    /**
     * 商品名称
     */
    private String prodName="";

    /**
     * 终极商品类型
     */
    private String finaProdType="";

    /**
     * Held as text, and this class checks no allowed set of status values.
     */
    private String prodStat="";

    /**
     * 单品编号
     */
    private String skuId="";

    /**
     * Weight as a string; no unit or number format is enforced here, so whoever fills it and
     * whoever reads it must agree on one.
     */
    private String weight="";

    /**
     * 商品体积
     */
    private String volume="";

    /**
     * 商品描述
     */
    private String skuInfo="";

    /**
     * 商品原价
     */
    private String originPrice="";

    /**
     * 商品价格
     */
    private String price="";

    /**
     * 货币种类
     */
    private String currType="";

    /**
     * 商品数量
     */
    private String count="";

    /**
     * 商品主图URL
     */
    private String prodImg="";

    /**
     * 商品参与的促销活动号
     */
    private String promSerial="";

    /**
     * 促销活动对应规则
     */
    private String promId="";

    /**
     * 促销活动类型
     */
    private String promType="";

    /**
     * 商品加入购物车的时间
     */
    private String addTime="";

    /**
     * Stored apart from the trings list below; nothing in this class links the key to the list's
     * contents.
     */
    private String tringKey="";

    /**
     * Starts as an empty mutable list; getTrings hands out this same instance, so additions made
     * through it change this object.
     */
    private List<String> trings = new ArrayList<String>();
    /**
     * Same handling as trings: empty by default and shared by reference through getGifts.
     */
    private List<GiftVO> gifts = new ArrayList<GiftVO>();

    /**
     * Empty string by default, so an order built without a logistic choice still serializes this
     * field as "" rather than omitting a null.
     */
    private String logstId = "";

    private String areaId = "";

    public String getProdId() {
        return prodId;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    public String getProdChannelType() {
        return prodChannelType;
    }

    public void setProdChannelType(String prodChannelType) {
        this.prodChannelType = prodChannelType;
    }

    public String getMercProdId() {
        return mercProdId;
    }

    public void setMercProdId(String mercProdId) {
        this.mercProdId = mercProdId;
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

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getSkuInfo() {
        return skuInfo;
    }

    public void setSkuInfo(String skuInfo) {
        this.skuInfo = skuInfo;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    /**
     * Returns the price text as stored, with no parsing or currency check, so a value such as
     * "12.50" must be paired with getCurrType by the caller.
     */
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
     * Quantity is text too; a caller needing a number must parse it and handle the empty-string
     * default, which Integer.parseInt rejects with NumberFormatException.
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

    public String getPromSerial() {
        return promSerial;
    }

    public void setPromSerial(String promSerial) {
        this.promSerial = promSerial;
    }

    public String getPromId() {
        return promId;
    }

    public void setPromId(String promId) {
        this.promId = promId;
    }

    public String getPromType() {
        return promType;
    }

    public void setPromType(String promType) {
        this.promType = promType;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getTringKey() {
        return tringKey;
    }

    public void setTringKey(String tringKey) {
        this.tringKey = tringKey;
    }

    public List<String> getTrings() {
        return trings;
    }

    /**
     * Keeps the given reference instead of copying it, so later changes to the passed list show up
     * here, and passing null makes getTrings return null.
     */
    public void setTrings(List<String> trings) {
        this.trings = trings;
    }

    public List<GiftVO> getGifts() {
        return gifts;
    }

    /**
     * Same reference handling as setTrings: the gift list is shared, not copied, and null is
     * stored as is.
     */
    public void setGifts(List<GiftVO> gifts) {
        this.gifts = gifts;
    }

    public String getLogstId() {
        return logstId;
    }

    public void setLogstId(String logstId) {
        this.logstId = logstId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getProdStorage() {
        return prodStorage;
    }

    public void setProdStorage(String prodStorage) {
        this.prodStorage = prodStorage;
    }
}
