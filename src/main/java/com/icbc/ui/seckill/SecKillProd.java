/*
 * Carries one product in the seckill flow as a mutable bean: identifiers, description, prices,
 * promotion data, purchase limits and two string lists. Every scalar is kept as a String,
 * including prices, count and stock-like values, so callers must parse a value before doing
 * arithmetic on it. Getters and setters neither validate nor copy, and any field that is never set
 * stays null.
 */
package com.icbc.ui.seckill;

import java.util.ArrayList;

/**
 * 秒杀用商品类
 * 
 */
public class SecKillProd {

	private String prodId; // 商户内商品编号
	private String prodChannelType;// 商品平台类型
	private String mercProdId;// 商城商品ID
	private String prodName;// 商品名称
	private String finaProdType;// 交易类型
	private String prodStat;// 商品状态
	private String skuId;// SKU编号
	private String weight;// 商品净重
	private String volume;// 商品体积
	private String skuInfo;// 商品属性
	/**
	 * Both price fields are text, so comparing them as strings puts "100" before "99"; parse them
	 * before comparing or adding.
	 */
	private String originPrice;// 商品原价
	private String price;// 商品价格
	private String currType;// 币种
	/**
	 * Quantity is held as text, and neither setter checks count against maxBuyNum or prodStorage.
	 */
	private String count;
	private String prodImg;// 商品图片 URL
	private String promSerial;// 促销流水号
	private String promId;// 促销编号
	private String promType;// 促销类型
			
	private String addTime;// 加车时间
	
	private String tringKey;
    private String logstId;
	private String areaId;
	private String maxBuyNum;
	private String prodStorage;
	
	/**
	 * Both lists start null and are assigned only through their setters; this class never creates
	 * them.
	 */
	private ArrayList<String> trings;
	private ArrayList<String> gifts;
	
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
	public String getMaxBuyNum() {
		return maxBuyNum;
	}
	public void setMaxBuyNum(String maxBuyNum) {
		this.maxBuyNum = maxBuyNum;
	}
	public String getProdStorage() {
		return prodStorage;
	}
	public void setProdStorage(String prodStorage) {
		this.prodStorage = prodStorage;
	}
	/**
	 * Returns the stored list itself, so adding or removing elements through it changes this
	 * product.
	 */
	public ArrayList<String> getTrings() {
		return trings;
	}
	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show up
	 * here.
	 */
	public void setTrings(ArrayList<String> trings) {
		this.trings = trings;
	}
	public ArrayList<String> getGifts() {
		return gifts;
	}
	public void setGifts(ArrayList<String> gifts) {
		this.gifts = gifts;
	}
	
}
