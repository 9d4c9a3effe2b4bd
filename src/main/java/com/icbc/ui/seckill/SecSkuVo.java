/*
 * Pairs one SKU property name with its value as two plain strings, set and read through unchecked
 * accessors.
 */
package com.icbc.ui.seckill;

public class SecSkuVo {
	private String prodPropSkuName;

	private String prodPropSkuVal;

	public String getProdPropSkuName() {
		return prodPropSkuName;
	}

	public void setProdPropSkuName(String prodPropSkuName) {
		this.prodPropSkuName = prodPropSkuName;
	}

	public String getProdPropSkuVal() {
		return prodPropSkuVal;
	}

	public void setProdPropSkuVal(String prodPropSkuVal) {
		this.prodPropSkuVal = prodPropSkuVal;
	}
}
