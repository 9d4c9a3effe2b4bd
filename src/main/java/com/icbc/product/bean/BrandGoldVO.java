/*
 * Holds brand-gold details as plain strings: sale time, delivery type, and the start and end of
 * the delivery window. Nothing is parsed or checked, and every field is null until it is set.
 */
package com.icbc.product.bean;

/**
 * 品牌金信息
 * 
 */
public class BrandGoldVO {

	/**
	 * 品牌金发售时间
	 */
	private String bandGoldSaleTime;

	/**
	 * 配送类型
	 */
	private String brchType;

	/**
	 * 品牌金亮卡服务员确认码交付客户日期止
	 */
	private String endStrDelivery;

	/**
	 * 品牌金首次购买支付后网点确认码交付自提日期起
	 */
	private String firstStrDelivery;
	
	/**
	 * Stored as the raw string it is given, with no value range enforced here.
	 */
	private String accountGoldAccumulationGoldExchangeSwitch;

	public String getBandGoldSaleTime() {
		return bandGoldSaleTime;
	}

	public void setBandGoldSaleTime(String bandGoldSaleTime) {
		this.bandGoldSaleTime = bandGoldSaleTime;
	}

	public String getBrchType() {
		return brchType;
	}

	public void setBrchType(String brchType) {
		this.brchType = brchType;
	}

	public String getEndStrDelivery() {
		return endStrDelivery;
	}

	public void setEndStrDelivery(String endStrDelivery) {
		this.endStrDelivery = endStrDelivery;
	}

	public String getFirstStrDelivery() {
		return firstStrDelivery;
	}

	public void setFirstStrDelivery(String firstStrDelivery) {
		this.firstStrDelivery = firstStrDelivery;
	}

	public String getAccountGoldAccumulationGoldExchangeSwitch() {
		return accountGoldAccumulationGoldExchangeSwitch;
	}

	public void setAccountGoldAccumulationGoldExchangeSwitch(String accountGoldAccumulationGoldExchangeSwitch) {
		this.accountGoldAccumulationGoldExchangeSwitch = accountGoldAccumulationGoldExchangeSwitch;
	}
	
}
