/*
 * Mutable holder for one request value, an image URL.
 */
package com.icbc.ui.seckill.vercode;

public class RequestParam {
	
	/**
	 * 验证码图片URL
	 */
	private String mImgUrl;

	public String getImgUrl() {
		return mImgUrl;
	}

	public void setImgUrl(String mImgUrl) {
		this.mImgUrl = mImgUrl;
	}
	
}
