/*
 * Mutable holder for a product detail's store fields, all kept as strings with plain getters and
 * setters and no checks. The favourite flag and the description score are text as well, so a
 * caller compares isExistsFavoriteStore with "true" and converts prodDescConfAvg itself. Any field
 * left unset reads as null.
 */
package com.icbc.product.bean;

/**
 * 商品详情中的店铺信息
 */
public class StoreVO {

	private String storeId; // 店铺编号
	private String storeName; // 店铺名称
	private String merchantId; // 商户编号
	private String storeMimsId; // 店铺客服的 IM 编号
	private String logoUrl; // 店铺 Logo
	private String prodDescConfAvg; // 描述相符评分
	private String isExistsFavoriteStore; // "true" 表示已收藏该店铺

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

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getStoreMimsId() {
		return storeMimsId;
	}

	public void setStoreMimsId(String storeMimsId) {
		this.storeMimsId = storeMimsId;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getProdDescConfAvg() {
		return prodDescConfAvg;
	}

	public void setProdDescConfAvg(String prodDescConfAvg) {
		this.prodDescConfAvg = prodDescConfAvg;
	}

	public String getIsExistsFavoriteStore() {
		return isExistsFavoriteStore;
	}

	public void setIsExistsFavoriteStore(String isExistsFavoriteStore) {
		this.isExistsFavoriteStore = isExistsFavoriteStore;
	}

}
