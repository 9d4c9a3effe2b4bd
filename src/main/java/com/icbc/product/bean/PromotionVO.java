/*
 * Carries one promotion's data: whether it has started, a current price, and the promotion type,
 * serial and id. It also holds the system time, start and end times in milliseconds, a per-person
 * limit and a String-to-String price map. Every field is set and read on its own. Nothing here
 * compares sysTime to the start and end times, so isStart is only what a caller stored, and "0"
 * until then.
 */
package com.icbc.product.bean;

import java.util.Map;

/**
 * 促销信息vo
 *
 */
public class PromotionVO {
	/**判断是否在活动期间${isStart == "0"},"0"未开始，"1"开始*/
	private String isStart = "0";
	/**可选择当前价格字段(商品的价格,时间支付商品、预购商品用不上)*/
	private String finalPrice;
	/**时间支付商品、预购商品	促销类型*/
	private String promType;
	/**时间支付商品、预购商品流水号*/
	private String promSerial;
	/**  时间支付商品,预购商品
		组织商品的时候加上*/
	private String promId;
	/**获取系统时间*/
	private Long sysTime;
	/**  时间支付商品、预购商品开始时间(时间支付商品成团时间)    毫秒*/
	private Long promStraTime;
	/**  时间支付商品、预购商品结束时间(秒杀商品适用)  毫秒*/
	private Long promEndTime;
	/**  时间支付商品、预购商品每人最大购买数限制    时间支付商品没有则为空*/
	private String maxBuyNumPrePerson;
	/**
	 * Key and value are both Strings with no default, so the getter returns null until the setter
	 * runs, and afterwards the same map, shared with the caller.
	 */
	private Map<String,String> promProdSkuPriceMap;

	public String getPromSerial() {
		return promSerial;
	}
	public String getIsStart() {
		return isStart;
	}
	public void setIsStart(String isStart) {
		this.isStart = isStart;
	}
	public String getPromType() {
		return promType;
	}

	public void setPromType(String promType) {
		this.promType = promType;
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

	/**
	 * The three time fields are boxed Long and start null, so unboxing an unset one into a long
	 * throws NullPointerException.
	 */
	public Long getSysTime() {
		return sysTime;
	}
	public void setSysTime(Long sysTime) {
		this.sysTime = sysTime;
	}
	public Long getPromStraTime() {
		return promStraTime;
	}
	public void setPromStraTime(Long promStraTime) {
		this.promStraTime = promStraTime;
	}
	public Long getPromEndTime() {
		return promEndTime;
	}
	public void setPromEndTime(Long promEndTime) {
		this.promEndTime = promEndTime;
	}
	/**
	 * Kept as a String, so a caller that needs a number must parse it and handle null or empty
	 * text itself.
	 */
	public String getMaxBuyNumPrePerson() {
		return maxBuyNumPrePerson;
	}
	public void setMaxBuyNumPrePerson(String maxBuyNumPrePerson) {
		this.maxBuyNumPrePerson = maxBuyNumPrePerson;
	}
	public Map<String, String> getPromProdSkuPriceMap() {
		return promProdSkuPriceMap;
	}
	public void setPromProdSkuPriceMap(Map<String, String> promProdSkuPriceMap) {
		this.promProdSkuPriceMap = promProdSkuPriceMap;
	}


	public String getFinalPrice() {
		return finalPrice;
	}
	public void setFinalPrice(String finalPrice) {
		this.finalPrice = finalPrice;
	}
	@Override
	public String toString() {
		// Prints every field, including the map through its own toString; unset values show as
		// null, and isStart shows its "0" default until changed.
		return "PromotionVO [isStart=" + isStart + ", finalPrice=" + finalPrice
				+ ", promType=" + promType + ", promSerial=" + promSerial
				+ ", promId=" + promId + ", sysTime=" + sysTime
				+ ", promStraTime=" + promStraTime + ", promEndTime="
				+ promEndTime + ", maxBuyNumPrePerson=" + maxBuyNumPrePerson
				+ ", promProdSkuPriceMap=" + promProdSkuPriceMap + "]";
	}
	
	
	
}
