/*
 * Bean for home entries and launch ads holding an action, an image, a title and a properties
 * string.
 */
package com.icbc.bean;

/**
 * 首页平台入口、启动广告等条目（fastjson 按键名绑定）
 */
public class Product {

	private String action; // 点击跳转链接
	private String imgUrl; // 图片地址
	private String titleName; // 标题
	/**
	 * Holds JSON text, not an object, so callers parse it into Properties before they can read
	 * promotionPrice.
	 */
	private String properties; // 附加属性：Properties 的 JSON 文本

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

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

}
