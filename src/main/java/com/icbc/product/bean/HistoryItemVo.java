/*
 * Mutable holder for one browsed product. All fields are text, including the price and the sales
 * count, and any of them is null when the object is built with the empty constructor.
 */
package com.icbc.product.bean;

/**
 * 浏览历史中的一件商品，JSON 键 pId/pPrice/pName/pImg/pAmt
 */
public class HistoryItemVo {

	public String pId; // 商品编号
	private String pPrice; // 价格
	private String pName; // 商品名称
	private String pImg; // 图片
	private String pAmt; // 销量

	public HistoryItemVo() {
	}

	/**
	 * Arguments come in alphabetical order (pAmt, pId, pImg, pName, pPrice), not field order, and
	 * since all are strings the compiler cannot catch them being swapped.
	 */
	public HistoryItemVo(String pAmt, String pId, String pImg, String pName, String pPrice) {
		this.pAmt = pAmt;
		this.pId = pId;
		this.pImg = pImg;
		this.pName = pName;
		this.pPrice = pPrice;
	}

	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public String getpPrice() {
		return pPrice;
	}

	public void setpPrice(String pPrice) {
		this.pPrice = pPrice;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public String getpImg() {
		return pImg;
	}

	public void setpImg(String pImg) {
		this.pImg = pImg;
	}

	public String getpAmt() {
		return pAmt;
	}

	public void setpAmt(String pAmt) {
		this.pAmt = pAmt;
	}

}
