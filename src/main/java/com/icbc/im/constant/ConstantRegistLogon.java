/*
 * Central switch between the test and production back ends: two-entry arrays hold per-environment
 * addresses, and the static env_key picks the entry. The getters index those arrays on every call.
 * The static final URL strings instead concatenate the chosen entry only once, during class
 * initialization. Those URLs are either prefixes ending in a query key, which the caller completes
 * with a value, or String.format templates whose %s slots are filled in order.
 */
package com.icbc.im.constant;

import com.icbc.im.application.IMApp;

public class ConstantRegistLogon {
	//配置双环境key值
	public static int env_key = 1; //0-测试，1-正式
	
	/**
	 * 0-测试环境
	 */
	public static final int ENV_TEST = 0;
	/**
	 * 1-正式环境
	 */
	public static final int ENV_OFFICIAL = 1;
	/**
	 * 构造时重新设置环境配置参数
	 * @param value 环境变量
	 */
	public ConstantRegistLogon(int value){
		// Class initialization runs before this body, so every URL constant has already been built
		// with the initial value 1; only the getters see the new value. Any value other than 0 or
		// 1 makes those getters throw ArrayIndexOutOfBoundsException.
		env_key = value;
	}
	
	public static final String ADDRESS_ARRAY[] = {
		"10.10.209.23:8010/", //测试地址
		"203.0.113.10:8010/"//正式地址
		};
	
	private static final String REG_IP_ARRAY[] = {
		"10.10.209.23:8021/", //测试地址
		"203.0.113.10:8021/"//正式地址
		};
	
	/**
	 * 悬浮登录按钮的CFS配置地址：
	 * 测试：ip：port
	 */
	private static final String CFS_ARRAY[][] = {
		{"10.0.1.120","6157"},    //测试地址
		{"203.0.113.20","8200"} //正式地址
	};
	/**
	 * 发包手机号对应的串码
	 */
	private static final String SMS_NUM[] = {
		"106584011090520", //测试地址
		"12520090520"      //正式地址
	};
	/**
	 * 短链Snslink定义,sns版本用到
	 * 动态不同，从系统设置里面获取
	 */
	public static final String DEFAULT_SNS_LINK = "http://f.10086.cn/tongchuang/ssic_login.action?c={@c}&userId={@f}";
	
	public static final boolean TOGGLE_CINCLIENT_TRACER = false;
	public static final boolean TOGGLE_SEND_CRASH_LOG = true;
	public static final String DEFAULT_DOMAIN = "fetion.com.cn"; 
	public static final String CMP_ADDR = "203.0.113.10";
	public static final boolean TOGGLE_NETWORKSTATE_HINE = true;

	/**
	 * Each fragment starts with & and ends with =, so it can be appended to a URL that already has
	 * a query, with its value placed right after it.
	 */
	public static final String CHECK_CODE_RD = "&rd=";
	public static final String SET_PWD_N = "&na=";
	public static final String SET_PWD_P = "&p=";

	public static final String VERSION_DATE_CODE = "1.0.0.0920";
	public static final String clientVersion = "android_1.0.0000";
	public static final long oemTag = 0;
	public static final long newability = 0;
	
	public static int TZ_PORT=80;
	public static final int TZ_UPDATE_VERSION_NO =0;//不需要升级
	public static final int TZ_UPDATE_VERSION_CHOOSE =1;//可选升级
	public static final int TZ_UPDATE_VERSION_FORCE =2;//强制升级
	
	public static final String ADDR_GET_NAV = "http://"  + ADDRESS_ARRAY[env_key] + "nav/nav?cver=%s&id=%s";

	/**
	 * These end with "id=", so the caller appends the id value directly.
	 */
	public static final String GET_CODE = "https://" + REG_IP_ARRAY[env_key] + "getrandomcodeforregister?lv=0&id=";
	public static final String CHECK_CODE = "https://" + REG_IP_ARRAY[env_key] + "checkrandomcodeforregister?lv=0&id=";
	public static final String CHANGE_PWD = "https://" + REG_IP_ARRAY[env_key] + "getrandomcodeforchangepwd?lv=0&id=";
	public static final String REGISTER_USER = "https://" + REG_IP_ARRAY[env_key] + "registeruser?lv=0&id=";
	public static final String GET_USER_ID = "https://" + REG_IP_ARRAY[env_key] + "getuseridforpwdlogin?lv=0&id=";
	
	/**
	 * The arguments must follow the order of the %s slots, for example u, no, k for this request.
	 */
	public static final String BIND_PHONE_GETSMS 		= "https://" + REG_IP_ARRAY[env_key] + "bindmnoreq?u=%s&no=%s&k=%s";
	public static final String BIND_PHONE_CHECKSMS   	= "https://" + REG_IP_ARRAY[env_key] + "bindmno?u=%s&no=%s&c=%s&k=%s";	
	public static final String BIND_PHONE_GETCODE 		= "https://" + REG_IP_ARRAY[env_key] + "getpiccode";
	public static final String BIND_PHONE_CHECKCODE 	= "https://" + REG_IP_ARRAY[env_key] + "checkpiccode?p=%s&n=%s";
	
	
	/**
	 * @return	ADDRESS_ARRAY[env_key]
	 */
	public static String getAddress(){
		return ADDRESS_ARRAY[env_key];
	}
	
	/**
	 * @return	REG_IP_ARRAY[env_key]
	 */
	public static String getRegAddress(){
		return REG_IP_ARRAY[env_key];
	}
	
	/**
	 * @return	CFS_ARRAY[env_key]
	 */
	public static String[] getCfsAddress(){
		return CFS_ARRAY[env_key];
	}
	
	/**
	 * @return	domain
	 */
	public static String getDomain(){
		return ADDRESS_ARRAY[env_key] + "nav";
	}
	/**
	 * @return	SMS_NUM[env_key]
	 */
	public static String getCheckCodeSMSNumber(){
		return SMS_NUM[env_key];
	}
	/**
	 * 系统设置中的短链加上参数模板
	 */
	public static String getFetionSNSLink(){
		// Reads mSnsLink on each call, so a changed setting is used the next time. It then appends
		// three %s slots, filled in order with domain, mobileNo and friendUserId.
		return IMApp.getInstance().getSystemSetting().mSnsLink + "&domain=%s&mobileNo=%s&friendUserId=%s";
	}
	/**
	 * 客户端能力码定义
	 *
	 */
	public class ClientAbility {
		/**
		 * The flags are single bits that do not overlap, so they can be OR-ed into one mask, e.g.
		 * Emoticon | RealTimeMedia = 0x20 | 0x40 = 0x60.
		 */
		public static final int DiscoveryPlatform = 0x00000010;
		public static final int RoamingContact = 0x00000008;
		public static final int Emoticon = 0x00000020;
		public static final int EmoticonStore = 0x00000080;
		public static final int RealTimeMedia = 0x00000040;
	}
	/**
	 * 各渠道包的口令信息
	 */
	public static String channel = "";
}
