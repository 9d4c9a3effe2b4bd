/*
 * Mutable holder for a product detail's prompt. Status and type are compared as strings, and the
 * setters check nothing, so the three fields are set independently.
 */
package com.icbc.product.bean;

/**
 * 商品详情的提示信息
 */
public class MsgVO {

	private String msgStatus; // "0" 表示有提示
	private String msgType; // "1" 表示提示后关闭页面
	private String msgContent; // 提示内容

	public String getMsgStatus() {
		return msgStatus;
	}

	public void setMsgStatus(String msgStatus) {
		this.msgStatus = msgStatus;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

}
