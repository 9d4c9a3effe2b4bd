/*
 * Response bean for a seckill query: a list of activity info entries, a favorite-exists flag, and
 * an error flag with a message title and content, all read and written without checks.
 */
package com.icbc.ui.seckill;

import java.util.List;

public class SecKillVo {
	private List<SecKillActyInfo> seckillActyInfo;
	private String isExistsFavorite;
	/**
	 * The error state is a String flag, not a boolean, and this class does not define its accepted
	 * values.
	 */
	private String errorFlag;
	private String msgTitle;
	private String msgContent;
	public List<SecKillActyInfo> getSeckillActyInfo() {
		return seckillActyInfo;
	}
	public void setSeckillActyInfo(List<SecKillActyInfo> seckillActyInfo) {
		this.seckillActyInfo = seckillActyInfo;
	}
	public String getIsExistsFavorite() {
		return isExistsFavorite;
	}
	public void setIsExistsFavorite(String isExistsFavorite) {
		this.isExistsFavorite = isExistsFavorite;
	}
	public String getErrorFlag() {
		return errorFlag;
	}
	public void setErrorFlag(String errorFlag) {
		this.errorFlag = errorFlag;
	}
	public String getMsgTitle() {
		return msgTitle;
	}
	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}
	public String getMsgContent() {
		return msgContent;
	}
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
	
}
