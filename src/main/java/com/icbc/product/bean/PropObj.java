/*
 * Mutable pair of a property id and a property value id, which together name one value that a SKU
 * takes.
 */
package com.icbc.product.bean;

/**
 * SKU 的一个属性取值
 */
public class PropObj {

	private String prodPropId; // 属性编号
	private String prodEnumId; // 属性值编号

	public String getProdPropId() {
		return prodPropId;
	}

	public void setProdPropId(String prodPropId) {
		this.prodPropId = prodPropId;
	}

	public String getProdEnumId() {
		return prodEnumId;
	}

	public void setProdEnumId(String prodEnumId) {
		this.prodEnumId = prodEnumId;
	}

}
