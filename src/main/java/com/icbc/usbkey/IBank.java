/*
 * Common contract for USB-key drivers. The app loads a driver with initPlugin, then signs data
 * either synchronously or through OnSignCallback, and can open the vendor's management tool.
 */
package com.icbc.usbkey;

import android.content.Context;

/**
 * U盾驱动接口：各厂商下载的驱动jar中的银行对象和本地的厂商加载类（hhBank、ftBank、MWIBank、TDR）都实现此接口
 */
public interface IBank {
	int getVersionCode();

	String getVersionName();

	/** 同步签名，返回"ResponseCode=N&..."形式的结果串 */
	String sign(Context context, String generateInfo);

	/** 异步签名，结果串交给回调 */
	void signAsync(Context context, OnSignCallback callback, String generateInfo);

	void showManagementTool(Context context);

	/** 载入驱动，成功返回true */
	boolean initPlugin(Context context);

	void getParamAsync(Context context, int paramType, OnGetParamCallback callback);
}
