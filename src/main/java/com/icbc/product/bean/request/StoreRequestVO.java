/*
 * Mutable holder for one store's part of a cart or order request, with plain getters and setters
 * and no checks.
 */
package com.icbc.product.bean.request;

import java.util.List;

/**
 * 提交订单、加入购物车的店铺及商品，序列化为 JSON 提交
 */
public class StoreRequestVO {

	private String storeId; // 店铺编号
	private String mercId; // 商户编号
	private String storeName; // 店铺名称
	private String prodType; // 商品类型
	private List<ProducRequestVO> prods; // 店铺下商品列表

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getMercId() {
		return mercId;
	}

	public void setMercId(String mercId) {
		this.mercId = mercId;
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

	/**
	 * Returns the list object itself, so changes a caller makes to it show up in this VO and in
	 * anything serialized from it afterwards. The list is null until setProds is called.
	 */
	public List<ProducRequestVO> getProds() {
		return prods;
	}

	public void setProds(List<ProducRequestVO> prods) {
		this.prods = prods;
	}

}
