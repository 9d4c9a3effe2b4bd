/*
 * Mutable holder for one product review, with plain getters and setters and no checks, so any
 * field stays null until it is set.
 */
package com.icbc.product.bean;

/**
 * 商品详情中的一条评价（evalnVOs）
 */
public class EvalnVO {

	private String name; // 评价人
	private String date; // 评价日期
	private String content; // 评价内容

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
