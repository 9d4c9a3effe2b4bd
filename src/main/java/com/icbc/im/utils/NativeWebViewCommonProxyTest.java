/*
 * Extends the core web view bridge with page closing, re-login and navigation, and passes UI work
 * to a Handler from the hosting activity as messages whose obj is a HandleType. Many overrides
 * just delegate to the superclass. The activity is held in static fields, so the most recently
 * constructed instance decides which activity every call acts on.
 */
package com.icbc.im.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.icbc.component.webview.CustomWebView;
import com.icbc.component.webview.NativeWebViewCoreProxy;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.ForwardConfig;
import com.icbc.im.manager.PublicThirdAcountManager;
import com.icbc.im.ui.activity.logon.LogonWapActivity;
import com.icbc.im.web.WebViewActivity;

import java.util.HashMap;

public class NativeWebViewCommonProxyTest extends NativeWebViewCoreProxy {
	private static LocationClient client;
	private static WebViewActivity mCurrentWebView;
	private static Activity mContext;
	public static String myLocation;
	private Handler extendHandler = null;

	/**
	 * The handler given here receives all indicator, custom-params and cannot-open messages, and
	 * it must be non-null before those bridge methods run.
	 */
	public NativeWebViewCommonProxyTest(Activity context,
			CustomWebView webView, Handler handler) {
		super(context, webView);
		this.mContext = context;
		try {
			// If the activity is not a WebViewActivity, the cast fails silently and
			// mCurrentWebView keeps its previous value.
			mCurrentWebView = (WebViewActivity) mContext;
		} catch (Exception e) {
		}
		this.extendHandler = handler;
	}

	/**
	 * 调用电话拨号
	 *
	 * @param phone
	 *            手机号
	 */
	@Override
	@JavascriptInterface
	public void callPhone(String phone) {
		super.callPhone(phone);
	}

	/**
	 * 调用电话拨号
	 *
	 * @param phone
	 *            手机号
	 */
	@Override
	@JavascriptInterface
	public void callPhoneNumber(String phone) {
		super.callPhoneNumber(phone);
	}

	/**
	 * GPS 打开设置界面
	 */
	@Override
	@JavascriptInterface
	public void openGPS(boolean openFlag) {
		super.openGPS(openFlag);
	}

	/**
	 * GPS 关闭设置界面
	 */
	@Override
	@JavascriptInterface
	public void closeGPS() {
		super.closeGPS();
	}

	/**
	 * 获取定位信息
	 */
	@Override
	@JavascriptInterface
	public String getJsonLocation() {
		return super.getJsonLocation();
	}

	public static void getMylocation(LocationClient mclient) {
		client = mclient;
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);//打开gps
		option.setCoorType("bd09ll"); //设置坐标类型
		option.setScanSpan(1);
		// The listener is the one nested in NativeWebViewCommonProxy, so fixes go to
		// NativeWebViewCommonProxy.myLocation, not to this class's myLocation.
		client.registerLocationListener(new NativeWebViewCommonProxy.MyBDLocationListener());
		client.setLocOption(option);
		client.start();
	}

	/**
	 * 返回，关闭当前页面
	 */
	@Override
	@JavascriptInterface
	public void returnBack() {
		mContext.finish();
	}

	/**
	 * 返回菜单，关闭当前页面
	 */
	@Override
	@JavascriptInterface
	public void returnMenu() {
		mContext.finish();
	}

	/**
	 * 重新登录
	 */
	@Override
	@JavascriptInterface
	public void returnLogin() {
		mContext.finish();
		// After finishing, a new WebViewActivity is opened on a fixed login URL with shareFlag set
		// to 0.
		Intent intent = new Intent(mContext,WebViewActivity.class);
		String url= "https://wap.bank.example/WAPBank/servlet/WAPEstablishSessionServlet?netType=101&loginMarkTmp=0&token=NetNodeService";
		intent.putExtra("url", url);
		intent.putExtra("shareFlag", "0");
		mContext.startActivity(intent);
	}

	/**
	 * 关闭当前页面
	 */
	@Override
	@JavascriptInterface
	public void safeExit() {
		mContext.finish();
	}

	public void regLogin(String s) {
	}

	/**
	 * 关闭当前页面
	 */
	@Override
	@JavascriptInterface

	public void returnToTarget(String target) {
		mContext.finish();
	}

	@Override
	@JavascriptInterface
	public void returnToTarget(String target, String forceLoginFlag) {
		System.out.print("111");
	}

	private void gotoWap(String code, String funcNo, String paraForWapLogin) {
		Intent intent = new Intent(mContext, LogonWapActivity.class);
		intent.putExtra("menuId", code);
		intent.putExtra("funcNo", funcNo);
		intent.putExtra("branchPara", paraForWapLogin);
		// The result comes back to the hosting activity's onActivityResult with request code 777;
		// the WAP screen also receives branchPara.
		mContext.startActivityForResult(intent, 777);
	}

	/**
	 * 功能号01为WAP类型时，通知无法打开
	 */
	@Override
	@JavascriptInterface
	public void returnToTarget(String target, String forceLoginFlag, String params) {
		if (target.equals("branchsearch")) {
		}
		PublicThirdAcountManager mAccountManager = IMApp.getInstance()
				.getPublicThirdAcountManager();
		// 根据不同的功能号查找地址
		ForwardConfig forwardConfig = mAccountManager.getForwardConfig("01");
		String type = forwardConfig.getForwardType();
		if ("2".equals(type)) {
			String code = forwardConfig.getForwardURL();
			Message msg = Message.obtain();
			msg.obj = HandleType.CANNOTOPEN;
			extendHandler.sendMessage(msg);
		}

	}


	public void returnToEmallIntegrate() {

	}


	/**
	 * 显示加载提示框
	 */
	@Override
	@JavascriptInterface
	public void showIndicator() {
		// The UI work happens in extendHandler; it must switch on msg.obj, because msg.what stays
		// 0.
		Message msg = Message.obtain();
		msg.obj = HandleType.SHOW_INDICATOR;
		extendHandler.sendMessage(msg);
	}

	/**
	 * 隐藏加载提示框
	 */
	@Override
	@JavascriptInterface
	public void hideIndicator() {
		Message msg = Message.obtain();
		msg.obj = HandleType.HIDE_INDICATOR;
		extendHandler.sendMessage(msg);
	}

	/**
	 * 调用手机自带时间控件
	 */
	@Override
	@JavascriptInterface
	public void showDatePickerDialog(String type, String beginDate) {
		super.showDatePickerDialog(type, beginDate);

	}

	@Override
	public void scanQRCode(String params) {
	}

	/**
	 * 返回定制化内容
	 *
	 * @param params JSON格式的参数
	 */
	@JavascriptInterface
	public void returnCustomParams(String params) {
		// 解析入参
		HashMap<String, String> resultparams = null;
		try {
			// If parsing fails, resultparams stays null and the message is still sent with a null
			// entry under customparams.
			resultparams = JSONObject.parseObject(params,
					new TypeReference<HashMap<String, String>>() {
					});
			String s = resultparams.get("CISNumber");
		} catch (Exception e) {
		}

		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		// HashMap is Serializable, so the whole map goes into the Bundle under the key
		// customparams.
		bundle.putSerializable("customparams", resultparams);
		msg.setData(bundle);
		msg.obj = HandleType.CUSTOM_PARAMS;
		extendHandler.sendMessage(msg);

	}


	/**
	 * 发给extendHandler的消息类型。JS接口方法不在主线程运行，UI操作请发送消息由handler处理
	 */
	public static enum HandleType {
		/**
		 * Each value is sent as msg.obj: the indicator pair by showIndicator and hideIndicator,
		 * CUSTOM_PARAMS with the customparams Bundle, and CANNOTOPEN by the three-argument
		 * returnToTarget.
		 */
		SHOW_INDICATOR,
		HIDE_INDICATOR,
		CUSTOM_PARAMS,
		CANNOTOPEN
	}


}
