/*
 * Value object for a USB-key signing outcome: result code, message and signature string. It is
 * Serializable with a fixed serialVersionUID, so it can be placed in an Intent or Bundle.
 */
package com.icbc.usbkey;

import java.io.Serializable;

/**
 * U盾签名结果：结果码（0 为成功）、提示信息和签名串
 */
public class UKeySignResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private int resultCode;
	private String resultMsg;
	private String signString;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public String getSignString() {
		return signString;
	}

	public void setSignString(String signString) {
		this.signString = signString;
	}
}
