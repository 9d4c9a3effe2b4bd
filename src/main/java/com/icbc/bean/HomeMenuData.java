/*
 * Pairs a menu title with an action string; both are plain values that are set and read with no
 * checks.
 */
package com.icbc.bean;

public class HomeMenuData {

	private String titleName;
	private String action;
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getTitleName() {
		return titleName;
	}
	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}
}
