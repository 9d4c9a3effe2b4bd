/*
 * Counts clicks on one menu function for one user. The ids are kept as strings, and clickNum
 * starts at 0 with no increment helper, so callers set the new total themselves.
 */
package com.icbc.im.datastruct;

public class ClickICBCMenuCount {
	
	private String funNo;
	private String userId;
	private String icbcUserId;
	private int clickNum;
	
	public String getFunNo() {
		return funNo;
	}
	public void setFunNo(String funNo) {
		this.funNo = funNo;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getIcbcUserId() {
		return icbcUserId;
	}
	public void setIcbcUserId(String icbcUserId) {
		this.icbcUserId = icbcUserId;
	}
	public int getClickNum() {
		return clickNum;
	}
	public void setClickNum(int clickNum) {
		this.clickNum = clickNum;
	}
	
	
}
