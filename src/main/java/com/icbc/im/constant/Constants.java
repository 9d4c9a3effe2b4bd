/*
 * Adds the IM's own static settings to those inherited from the parent constants class, and most
 * of them are mutable and filled at start-up. CRASH_UPLOAD_URL is built when the class loads, from
 * the server address at that moment, and Constants_Params.initConstants rebuilds it. Its two %s
 * slots take the user id and the upload type, in that order.
 */
package com.icbc.im.constant;

/**
 * IM constants. The server address, mode and client version are the ones com.taldenor.Constants
 * already holds (inherited, so both names read and write the same fields); the rest are the IM's
 * own.
 */
public class Constants extends com.taldenor.Constants {

	/** 接入通道：1 商城公众号入口 */
	public static int channel;

	/** 打包模式（配置文件的 product_mode） */
	public static String versionType;

	/** 公众号服务地址；I0046 下发前由 Constants_Params.initConstants 指向 IM 服务器 */
	public static String PUBLIC_ACCOUNT_MENU_URL;

	/** 电子商城认证服务地址（eBankpLogin、ticketValidate.ajax，CASTGC cookie 所在）；配置了 server_url 时指向该地址 */
	public static String EMALL_AUTH_URL = "https://shop-auth.example";

	/** WebView UA 前缀 */
	public final static String VIEW_FROM_C = "ICBCIMViewFromC ";

	/** UA 中的应用标识 */
	public final static String IM_APP_SDC_NAME = "ICBCIM";

	/** 群人数上限：员工 / 客户 */
	public final static long GROUP_MAXNUM_ICBC = 500;
	public final static long GROUP_MAXNUM_CUSTOME = 100;

	/** 崩溃日志上传地址：用户ID、上传类型 */
	public static String CRASH_UPLOAD_URL = IM_SERVER_URL
			+ "/IMServiceServer/servlet/CrashUploadServlet?IMUserId=%s&UploadType=%s";

	/**
	 * Constants_Params.initConstants fills this address only while it is still null. A value set
	 * here before start-up is therefore kept.
	 */
	public static void setPUBLIC_ACCOUNT_MENU_URL(String url) {
		PUBLIC_ACCOUNT_MENU_URL = url;
	}

	public static void setVersionType(String type) {
		versionType = type;
	}
}
