/*
 * Plain bean whose property names must match the keys of the incoming address JSON, since binding
 * goes by name. All four values are kept as strings.
 */
package com.icbc.bean;

/**
 * 收货地址：订单页 native://baiduAddress?<json> 传来的地址，按 JSON 键名绑定
 */
public class ConsigneeAddress {

	private String consigneeCity; // 市
	private String consigneeCounty; // 区县
	private String consigneeDetailAddress; // 详细地址
	/**
	 * Kept as a string rather than a boolean, so readers compare its text.
	 */
	private String isChoose; // 是否已选定地址

	public String getConsigneeCity() {
		return consigneeCity;
	}

	public void setConsigneeCity(String consigneeCity) {
		this.consigneeCity = consigneeCity;
	}

	public String getConsigneeCounty() {
		return consigneeCounty;
	}

	public void setConsigneeCounty(String consigneeCounty) {
		this.consigneeCounty = consigneeCounty;
	}

	public String getConsigneeDetailAddress() {
		return consigneeDetailAddress;
	}

	public void setConsigneeDetailAddress(String consigneeDetailAddress) {
		this.consigneeDetailAddress = consigneeDetailAddress;
	}

	public String getIsChoose() {
		return isChoose;
	}

	public void setIsChoose(String isChoose) {
		this.isChoose = isChoose;
	}

}
