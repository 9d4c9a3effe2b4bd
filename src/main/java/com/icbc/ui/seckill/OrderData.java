/*
 * Plain holder grouping a product type, a promotion type and a SecKillStoreVO. Its getters return
 * exactly what the setters stored, and unset fields stay null.
 */
package com.icbc.ui.seckill;

public class OrderData {
	/**
	 * 商品类型
	 */
	private String prodType;

	/**
	 * 促销活动类型
	 */
	private String promType;

	/**
	 * 秒杀实体
	 */
	private SecKillStoreVO storeVO;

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

	public SecKillStoreVO getStoreVO() {
		return storeVO;
	}

	public void setStoreVO(SecKillStoreVO storeVO) {
		this.storeVO = storeVO;
	}

}
