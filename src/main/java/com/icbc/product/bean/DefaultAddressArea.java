/*
 * Immutable id and name of one level of the default delivery area. Both are set once in the
 * constructor and only read afterwards.
 */
package com.icbc.product.bean;

/**
 * 默认配送地区的一级：地区编号及名称（FetchAddressData 按 "one"、"two"、"three" 存放）
 */
public class DefaultAddressArea {

	private final String addressId; // 地区编号
	private final String addressName; // 地区名称

	public DefaultAddressArea(String addressId, String addressName) {
		this.addressId = addressId;
		this.addressName = addressName;
	}

	public String getAddressId() {
		return addressId;
	}

	public String getAddressName() {
		return addressName;
	}

}
