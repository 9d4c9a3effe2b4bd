/*
 * Bean for share content holding a share link, the product page address and the product name, all
 * as strings with plain accessors.
 */
package com.icbc.bean;

/**
 * 分享内容
 */
public class ShareBean {

	private String downloadUrl; // 微信分享链接
	private String produrl; // 商品页链接
	private String name; // 商品名称

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getProdurl() {
		return produrl;
	}

	public void setProdurl(String produrl) {
		this.produrl = produrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
