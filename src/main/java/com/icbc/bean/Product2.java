/*
 * Extends RecommendItem with title, subtitle, price, discount and timing fields for home banners,
 * flash sales and topic sections. Every value, including the times and prices, is a string that
 * callers must parse.
 */
package com.icbc.bean;

/**
 * 首页轮播、秒杀、主题、行业、精选及推荐商品（fastjson 按键名绑定）；图片、链接、标题和价格同推荐商品
 */
public class Product2 extends RecommendItem {

	private String titleName; // 标题
	private String titleDesc; // 副标题
	private String promotionPrice; // 秒杀价
	private String prodName; // 商品名称
	private String disCount; // 折扣
	/**
	 * All three times share one pattern, so one date format parses them alike, and measuring from
	 * systemTime uses the server's clock instead of the device's.
	 */
	private String startTime; // 开始时间 yyyy-MM-dd HH:mm:ss
	private String endTime; // 结束时间 yyyy-MM-dd HH:mm:ss
	private String systemTime; // 服务器时间 yyyy-MM-dd HH:mm:ss

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getTitleDesc() {
		return titleDesc;
	}

	public void setTitleDesc(String titleDesc) {
		this.titleDesc = titleDesc;
	}

	public String getPromotionPrice() {
		return promotionPrice;
	}

	public void setPromotionPrice(String promotionPrice) {
		this.promotionPrice = promotionPrice;
	}

	public String getProdName() {
		return prodName;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public String getDisCount() {
		return disCount;
	}

	public void setDisCount(String disCount) {
		this.disCount = disCount;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getSystemTime() {
		return systemTime;
	}

	public void setSystemTime(String systemTime) {
		this.systemTime = systemTime;
	}

}
