/*
 * Bean for a second-level store group holding a display name and the address that lists its goods.
 */
package com.icbc.bean;

/**
 * 店铺商品二级分组
 */
public class SecondCatogry {

	private String groupName; // 分组名称
	private String url; // 分组商品链接

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
