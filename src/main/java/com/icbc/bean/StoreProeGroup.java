/*
 * Bean for a first-level store group holding a name, an address and its child groups.
 */
package com.icbc.bean;

/**
 * 店铺商品一级分组
 */
public class StoreProeGroup {

	private String groupName; // 分组名称
	/**
	 * Kept as raw JSON array text, so each read needs a parse into SecondCatogry items.
	 */
	private String childGroupList; // 二级分组：JSON 数组文本，解析为 SecondCatogry
	private String url; // 分组商品链接

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getChildGroupList() {
		return childGroupList;
	}

	public void setChildGroupList(String childGroupList) {
		this.childGroupList = childGroupList;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
