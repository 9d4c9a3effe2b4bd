/*
 * Store-and-products object for a seckill order. OldOrderData serializes it with fastjson and also
 * copies mercId, storeId, logisticType and minsNum into separate query parameters. Because
 * fastjson serializes through the getters, renaming a property changes the submitted JSON key.
 */
package com.icbc.ui.seckill;

import java.util.ArrayList;

/**
 * 秒杀下单的店铺及商品，序列化为 JSON 提交
 */
public class SecKillStoreVO {

	private String mercId; // 商户编号
	private String storeId; // 店铺编号
	private String storeName; // 店铺名称
	private String prodType; // 商品类型
	private String logisticType; // 物流方式
	private String minsNum; // 分期期数
	/**
	 * Products of this store; null when never set.
	 */
	private ArrayList<SecKillProd> prods; // 店铺下商品列表

	public String getMercId() {
		return mercId;
	}

	public void setMercId(String mercId) {
		this.mercId = mercId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getProdType() {
		return prodType;
	}

	public void setProdType(String prodType) {
		this.prodType = prodType;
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

	public ArrayList<SecKillProd> getProds() {
		return prods;
	}

	public void setProds(ArrayList<SecKillProd> prods) {
		this.prods = prods;
	}

}
