/*
 * Stores one user's chat background choice: a type code for default, preset or custom, an int id,
 * and a path used for custom images. The class also exposes the preset drawable ids.
 */
package com.icbc.im.datastruct;

import com.icbc.im.application.IMApp;
import com.icbc.im.utils.MResource;

public class ChatBackground {
	private long userId;// 数据库使用

	/**
	 * Using a static constant declared further down is allowed here; each new instance starts with
	 * the default type.
	 */
	private int backGroundType = BackgroundTYPE_DEFAULT;

	private int backGroundID;

	private String backgroundPath; // 自定义背景路径

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public int getBackGroundType() {
		return backGroundType;
	}

	public void setBackGroundType(int backGroundType) {
		this.backGroundType = backGroundType;
	}

	public int getBackGroundID() {
		return backGroundID;
	}

	public void setBackGroundID(int backGroundID) {
		this.backGroundID = backGroundID;
	}

	/**
	 * Filled once, when the class is first initialized, by looking up four drawables by name
	 * through the application context, so IMApp.getInstance() must be ready before ChatBackground
	 * is first used.
	 */
	public static Integer[] mImageIDs = {
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(),
					"drawable", "chat_activity_bg"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(),
					"drawable", "chat_bg_default"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(),
					"drawable", "sessoin_background_001"),
			MResource.getIdByName(IMApp.getInstance().getApplicationContext(),
					"drawable", "sessoin_background_002") };
	public static final String TYPE_FLAG = "background_typeflag";
	public static final int BackgroundTYPE_DEFAULT = 0; // 默认背景
	public static final int BackgroundTYPE_INNER = 1; // 预置背景
	public static final int BackgroundTYPE_CUSTOM = 2; // 自定义背景

	// 自定义背景路径
	public String getBackgroundPath() {
		return backgroundPath;
	}

	public void setBackgroundPath(String backgroundpath) {
		this.backgroundPath = backgroundpath;
	}
}
