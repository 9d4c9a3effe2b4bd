/*
 * Bean for a waterfall cell holding a click action, an image address and a title. The accessors
 * keep the underscore of title_name, so any binding by property name sees that spelling.
 */
package com.icbc.bean;

/**
 * 瀑布流单元格数据
 */
public class MyBean {

	private String action; // 点击跳转链接
	private String imgUrl; // 图片地址
	private String title_name; // 标题

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getTitle_name() {
		return title_name;
	}

	public void setTitle_name(String title_name) {
		this.title_name = title_name;
	}

}
