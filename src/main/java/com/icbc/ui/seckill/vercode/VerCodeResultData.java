/*
 * Mutable result holder for verification-code work. setType with one of the two constants marks
 * whether it carries an image or a response result. Getters and setters store values with no
 * checks, and unset fields keep Java defaults.
 */
package com.icbc.ui.seckill.vercode;

import android.graphics.Bitmap;

public class VerCodeResultData {

	/**
	 * Type codes meant for setType and getType.
	 */
	public static final int VER_CODE_IMG_TYPE = 835890;
	public static final int VER_CODE_RES_TYPE = 835891;
	
	private Bitmap mBitmap;
	private boolean isTrue;
	/**
	 * -1 means no type has been set yet.
	 */
	private int mType = -1;
	private boolean isSuccess;
	/**
	 * Kept apart from errMsg, so setting one leaves the other untouched.
	 */
	private String mErrMsgInfo;
	private String mImgUrl;
	private String resultFlag;
	private String errMsg;
	private String orderId;
	
	public boolean isSuccess() {
		return isSuccess;
	}
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	public String getErrMsgInfo() {
		return mErrMsgInfo;
	}
	/**
	 * Writes mErrMsgInfo, not errMsg.
	 */
	public void setErrMsgInfo(String mErrMsg) {
		this.mErrMsgInfo = mErrMsg;
	}
	public String getImgUrl() {
		return mImgUrl;
	}
	public void setImgUrl(String mImgUrl) {
		this.mImgUrl = mImgUrl;
	}
	public int getType() {
		return mType;
	}
	public void setType(int type) {
		this.mType = type;
	}
	public boolean isTrue() {
		return isTrue;
	}
	public void setTrue(boolean isTrue) {
		this.isTrue = isTrue;
	}
	public Bitmap getBitmap() {
		return mBitmap;
	}
	public void setBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}
	public String getResultFlag() {
		return resultFlag;
	}
	public void setResultFlag(String resultFlag) {
		this.resultFlag = resultFlag;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
}
