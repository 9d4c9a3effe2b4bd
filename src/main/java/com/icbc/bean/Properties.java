/*
 * Bean parsed from Product's properties text that carries only a promotion price string.
 */
package com.icbc.bean;

/**
 * Product.properties 里的附加属性
 */
public class Properties {

	private String promotionPrice; // 促销价

	public String getPromotionPrice() {
		return promotionPrice;
	}

	public void setPromotionPrice(String promotionPrice) {
		this.promotionPrice = promotionPrice;
	}

}
