/*
 * Stores the start parameters in statics and copies the channel into Constants. It also derives
 * the two server addresses from the inherited server address as it stands when initConstants runs.
 */
package com.icbc.im.constant;

/**
 * Parameters of the current IM start, set by IMApp.initialize.
 */
public class Constants_Params {

	/** 商城登录用户ID（I0041 的 ICBCUserId） */
	public static String selfICBCUserid = "";

	/** 要打开的公众号（店铺）ID，0 表示不打开 */
	public static long mallUserid;

	/** I0041 的 PanelChannel：接入通道 */
	public static String I0041_PanelChannel = "";

	public static void initConstants(int channel, String icbcUserId, long userId) {
		Constants.channel = channel;
		// A null user id is stored as "", so readers never see null.
		selfICBCUserid = icbcUserId == null ? "" : icbcUserId;
		mallUserid = userId;
		// The channel as decimal text; for example, 1 becomes "1".
		I0041_PanelChannel = String.valueOf(channel);
		// 地址在配置文件读入后才确定，故在启动时计算
		if (Constants.PUBLIC_ACCOUNT_MENU_URL == null) {
			Constants.PUBLIC_ACCOUNT_MENU_URL = Constants.IM_SERVER_URL
					+ "/MPServiceServer/servlet/MPServiceServlet";
		}
		// Unlike the menu address, this is rebuilt on every call, so it always follows the current
		// server address.
		Constants.CRASH_UPLOAD_URL = Constants.IM_SERVER_URL
				+ "/IMServiceServer/servlet/CrashUploadServlet?IMUserId=%s&UploadType=%s";
	}
}
