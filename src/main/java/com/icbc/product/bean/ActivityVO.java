/*
 * Holds three promotion flags as "0" or "1" strings: brand discount, gift and free shipping. Each
 * starts as "0", so a flag that is never set reads as not active. toString prints all three.
 */
package com.icbc.product.bean;

public class ActivityVO {
		//本品牌商减,0不减 1减
	private String isDecrease="0";
		//赠品，0不赠 1赠
	private String isGive="0";
		//包邮， 0不包邮 1包邮
	private String isFreePost="0";
	public String getIsDecrease() {
		return isDecrease;
	}
	public void setIsDecrease(String isDecrease) {
		this.isDecrease = isDecrease;
	}
	@Override
	public String toString() {
		return "ActivityVO [isDecrease=" + isDecrease + ", isGive=" + isGive + ", isFreePost=" + isFreePost + "]";
	}
	public String getIsGive() {
		return isGive;
	}
	public void setIsGive(String isGive) {
		this.isGive = isGive;
	}
	public String getIsFreePost() {
		return isFreePost;
	}
	public void setIsFreePost(String isFreePost) {
		this.isFreePost = isFreePost;
	}
	
}
