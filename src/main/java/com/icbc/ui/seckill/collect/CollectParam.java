/*
 * Parameters of one favourite request: the product's id and name, plus option, where "0" adds the
 * favourite and "1" removes it.
 */
package com.icbc.ui.seckill.collect;

/**
 * 收藏请求参数
 */
public class CollectParam {

	private String productId; // 商品编号
	private String productName; // 商品名称
	private String option; // "0" 收藏，"1" 取消

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

}
