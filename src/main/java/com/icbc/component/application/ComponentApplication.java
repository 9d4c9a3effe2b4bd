/*
 * Holds the server base addresses, safe-keyboard settings and the application context for the
 * component in one shared instance. Most of this state is static, so every caller sees the latest
 * value. initServiceAddress picks both base addresses from a run-mode string. The servlet getters
 * join the current mobile-bank base with a fixed path each time they are called.
 * setApplicationContext must run before getApplicationContext is used, and it also loads the
 * native encryption library.
 */
package com.icbc.component.application;

import android.app.Application;

import com.icbc.component.utils.LogUtils;
import com.microsoft.Encrypt;

public class ComponentApplication extends Application {

	private static final String TAG = "ComponentApplication ";
	/**
	 * Created lazily by getInstance through the private constructor, so it is a separate object
	 * from the Application instance the system creates.
	 */
	private static ComponentApplication instance;

	/**
	 * Default base addresses, used until initServiceAddress or a setter replaces them.
	 */
	private static String MobileBankServerUrl = "https://mobile.test.example:449";
	private static String UnionLoginServerUrl = "https://login.test.example:448";
	
	/**
	 * Relative paths that the servlet getters append to the current mobile-bank base address.
	 */
	private static final String MobileBankEastablishSessionServlet = "/ICBCWAPBank/servlet/WAPEstablishSessionServlet";
	private static final String MobileBankReqServlet = "/ICBCWAPBank/servlet/WAPReqServlet";
	private static final String MobileBankMerchantServlet = "/ICBCWAPBank/servlet/WAPMerchantImgServlet";
	
	private static boolean SafeKeyboardCanUseSystemKeyboard = true;
	/**
	 * The getter and setter pass this three-element array by reference, so a caller that changes
	 * the returned array changes the stored order.
	 */
	private static boolean[] SafeKeyboardOrder = { false, true, true };
	
	private Application applicationContext;

	/**
	 * Synchronized so that two threads making the first call at once still end up with one
	 * instance.
	 */
	public synchronized static ComponentApplication getInstance() {
		if (instance == null) {
			instance = new ComponentApplication();
		}
		return instance;
	}
	
	private ComponentApplication() {	
		
	}
	
	public static String getMobileBankServerUrl() {
		return MobileBankServerUrl;
	}

	public static void setMobileBankServerUrl(String mobileBankServerUrl) {
		MobileBankServerUrl = mobileBankServerUrl;
	}

	public static String getUnionLoginServerUrl() {
		return UnionLoginServerUrl;
	}

	public static void setUnionLoginServerUrl(String unionLoginServerUrl) {
		UnionLoginServerUrl = unionLoginServerUrl;
	}

	public static boolean isSafeKeyboardCanUseSystemKeyboard() {
		return SafeKeyboardCanUseSystemKeyboard;
	}

	public static void setSafeKeyboardCanUseSystemKeyboard(
			boolean safeKeyboardCanUseSystemKeyboard) {
		SafeKeyboardCanUseSystemKeyboard = safeKeyboardCanUseSystemKeyboard;
	}

	public static boolean[] getSafeKeyboardOrder() {
		return SafeKeyboardOrder;
	}

	public static void setSafeKeyboardOrder(boolean[] safeKeyboardOrder) {
		SafeKeyboardOrder = safeKeyboardOrder;
	}
	
	/**
	 * Until this is called, getApplicationContext returns null. The library is loaded from the
	 * context's native library directory.
	 */
	public void setApplicationContext(Application applicationContext) {
		this.applicationContext = applicationContext;
		// 载入安全键盘和支付密码加密所用的libEncrypt
		Encrypt.initialize(applicationContext.getApplicationInfo().nativeLibraryDir);
	}

	@Override
	public Application getApplicationContext() {
		return applicationContext;
	}

	/**
	 * The address is built at call time. A call made after initServiceAddress("product") therefore
	 * returns the production base followed by this path.
	 */
	public static String getMobileBankEastablishSessionServlet() {
		return getMobileBankServerUrl() + MobileBankEastablishSessionServlet;
	}

	public static String getMobileBankReqServlet() {
		return getMobileBankServerUrl() + MobileBankReqServlet;
	}

	public static String getMobileBankMerchantServlet() {
		return getMobileBankServerUrl() + MobileBankMerchantServlet;
	}

	/**
	 * 根据运行环境设置服务地址，未知环境时使用生产地址
	 * 
	 * @param mode 
	 *          运行环境：combination、moce1、moce2、moce3、moce4、product
	 */
	public static void initServiceAddress(String mode) {
		
		// Each branch sets both addresses together. The equals calls are made on the literals, so
		// a null mode does not throw and falls through to the final else.
		if("combination".equals(mode)) {
			MobileBankServerUrl = "http://203.0.113.10:10790";
			UnionLoginServerUrl = "http://203.0.113.11:11430";
			LogUtils.i("DEVLOG", TAG + "设置服务地址为综合");
			
		} else if("moce1".equals(mode)) {
			MobileBankServerUrl = "https://mobile.test.example:443";
			UnionLoginServerUrl = "https://login.test.example";
			LogUtils.i("DEVLOG", TAG + "设置服务地址为莫测1");
			
		} else if("moce2".equals(mode)) {
			MobileBankServerUrl = "https://mobile.test.example:446";
			UnionLoginServerUrl = "https://shop.test.example:448";
			LogUtils.i("DEVLOG", TAG + "设置服务地址为莫测2");
			
		} else if("moce3".equals(mode)) {
			MobileBankServerUrl = "https://mobile.test.example:447";
			UnionLoginServerUrl = "https://tablet.test.example:448";
			LogUtils.i("DEVLOG", TAG + "设置服务地址为莫测3");
			
		} else if("moce4".equals(mode)) {
			MobileBankServerUrl = "https://mobile.test.example:449";
			UnionLoginServerUrl = "https://login.test.example:448";
			LogUtils.i("DEVLOG", TAG + "设置服务地址为莫测4");
			
		} else if("product".equals(mode)) {
			MobileBankServerUrl = "https://mobile.bank.example";
			UnionLoginServerUrl = "https://login.bank.example";
			LogUtils.i("DEVLOG", TAG + "设置服务地址为生产");
			
		} else {
			MobileBankServerUrl = "https://mobile.bank.example";
			UnionLoginServerUrl = "https://login.bank.example";
			LogUtils.i("DEVLOG", TAG + "设置服务地址出错");
			
		}
	}
}
