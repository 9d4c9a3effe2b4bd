/*
 * Acts as the JavaScript bridge for a CustomWebView. On current Android versions only methods
 * marked @JavascriptInterface are reachable from the page, so this subclass re-declares parent
 * methods with the annotation and delegates to super. Navigation calls all just finish the hosting
 * Activity, whatever their arguments. Indicator requests are not handled here; they are sent as
 * messages to the Handler given to the constructor, whose owner tells them apart by the HandleType
 * in msg.obj. A few inherited hooks are overridden with empty bodies or only log.
 */
package com.icbc.im.web;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.icbc.component.webview.CustomWebView;
import com.icbc.component.webview.NativeWebViewCoreProxy;
import com.icbc.im.utils.IMLog;

public class ExtendNativeWebViewProxy extends NativeWebViewCoreProxy {
	
	/**
	 * These values are sent in Message.obj to extendHandler; what stays 0 for both, so the
	 * receiver must switch on obj.
	 */
	public static enum HandleType {
		SHOW_INDICATOR,
		HIDE_INDICATOR
	}

	private Activity mContext;
	/**
	 * Must be non-null, because showIndicator and hideIndicator send to it without a check.
	 */
	private Handler extendHandler = null;

	public ExtendNativeWebViewProxy(Activity context, CustomWebView customWebView, Handler handler) {
		super(context, customWebView);
		mContext = context;
		extendHandler = handler;
	}
	
	/**
	 * 关闭当前页面
	 */
	@JavascriptInterface
	public void returnBack() {
		mContext.finish();
	}
	
	/**
	 * 关闭当前页面
	 */
	@JavascriptInterface
	public void returnMenu() {
		mContext.finish();
	}
	
	/**
	 * 返回登录页对应回调方法
	 */
	@JavascriptInterface
	public void returnLogin() {
		mContext.finish();
	}
	
	/*安全退出无跳转，直接退出webview
	 * **/
	@JavascriptInterface
	public void safeExit() {
		mContext.finish();
	}

	/**
	 * 关闭当前页面
	 */
	@JavascriptInterface
	public void returnToTarget(String fullURL) {
		// All three overloads ignore the URL and the extra arguments; the page just closes.
		mContext.finish();
	}
	
	/**
	 * 关闭当前页面
	 */
	@JavascriptInterface
	public void returnToTarget(String fullURL, String isHomePage) {
		mContext.finish();
	}

	/**
	 * 关闭当前页面
	 */
	@JavascriptInterface
	public void returnToTarget(String fullURL, String isHomePage, String params) {
		mContext.finish();
	}

    /**
     * 显示一个转圈的指示器
     */
    @JavascriptInterface
    public void showIndicator() {
        // Bridge calls arrive on a WebView background thread, so the indicator change is sent as a
        // message to the handler's thread instead of touching views here.
        Message msg = Message.obtain();
        msg.obj = HandleType.SHOW_INDICATOR;
        extendHandler.sendMessage(msg);
    }

    /**
     * 隐藏转圈的指示器
     */
    @JavascriptInterface
    public void hideIndicator() {
        Message msg = Message.obtain();
        msg.obj = HandleType.HIDE_INDICATOR;
        extendHandler.sendMessage(msg);
    }

	@JavascriptInterface
	public void scanQRCode(String code) {

	}

	/**
	 * Overrides like this one add only the annotation, so the parent behaviour becomes reachable
	 * from the page; each call goes straight to the superclass.
	 */
	@Override
	@JavascriptInterface
	public void goBack() {
	    super.goBack();
	}

	@Override
	@JavascriptInterface
	public void saveConfig(String key, String value) {
		super.saveConfig(key, value);
	}

	@Override
	@JavascriptInterface
	public String getConfig(String key) {
		return super.getConfig(key);
	}

	@Override
	@JavascriptInterface
	public void setScreenOrientationSensor() {
		super.setScreenOrientationSensor();
	}
	
	@Override
	@JavascriptInterface
	public void setScreenOrientationLandscape() {
		super.setScreenOrientationLandscape();
	}
	
	@Override
	@JavascriptInterface
	public void setScreenOrientationPortrait() {
		super.setScreenOrientationPortrait();
	}

	@Override
	@JavascriptInterface
	public void clearCache() {
	    super.clearCache();
	}

	@JavascriptInterface
	public void showToast(String message) {
	    super.showToast(message);
	}

	@JavascriptInterface
	public void ukeyVerifyConfirm(String data) {
	    super.ukeyVerifyConfirm(data);
	}

	@JavascriptInterface
	public Handler getUkeySignResultHandler() {
		return super.getUkeySignResultHandler();
	}

	@JavascriptInterface
	public String readContact() {
		return super.readContact();
	}

	@JavascriptInterface
	public String readContactEmail() {
	    return super.readContactEmail();
	}

	@JavascriptInterface
	public void callPhone(String phoneType) {
	    super.callPhone(phoneType);
	}

	@JavascriptInterface
	public void callPhoneNumber(final String telNumber){
	    super.callPhoneNumber(telNumber);
	}

	@JavascriptInterface
	public void sendSms(String phoneType, String mg) {
	    super.sendSms(phoneType, mg);
	}

	@JavascriptInterface
	public void savePicToAlbum(String picBase64Code) {
	    super.savePicToAlbum(picBase64Code);
	}

	/**
	 * Replaces the parent's regLogin with an empty body and, lacking the annotation, cannot be
	 * called from JavaScript.
	 */
	@Override
	public void regLogin(String logindata) {

	}

	@JavascriptInterface
	public String getDeviceId() {
	    return super.getDeviceId();
	}

	@JavascriptInterface
	public void downloadFinanceAttachment(String str) {
	    super.downloadFinanceAttachment(str);
	}

	@JavascriptInterface
	public void saveContact(String datajson) {
	    super.saveContact(datajson);
	}

	/**
	 * 执行跳转到外部App
	 * @param hrefValue 目标App链接
	 * @param finishCurrentWindow 是否关闭当前窗口，true | false
	 */
	@JavascriptInterface
	public void executeToExternal(String hrefValue, String finishCurrentWindow) {
	    super.executeToExternal(hrefValue, finishCurrentWindow);
	}

	/**
	 * 浏览外部URL
	 * @param url 浏览外部URL
	 */
	@JavascriptInterface
	public void browseExternalURL(String url) {
	    super.browseExternalURL(url);
	}

	@JavascriptInterface
	public void showDatePickerDialog(String controlId, String formatStr) {
	    super.showDatePickerDialog(controlId, formatStr);
	}

	@JavascriptInterface
	public void openGPS(boolean callOnce) {
	    super.openGPS(callOnce);
	}
	
	@JavascriptInterface
	public void closeGPS() {
	    super.closeGPS();
	}

	@JavascriptInterface
	public String getJsonLocation() {
	    return super.getJsonLocation();
	}

	/**
	 * 获取JSON数据
	 */
	@JavascriptInterface
	@Override
	public void getJsonData(String conf, String fun) {
	    super.getJsonData(conf, fun);
	}

	@JavascriptInterface
	public void callSoftKeyBoard(String keyBoardParams) {
	    super.callSoftKeyBoard(keyBoardParams);
	}

	/**
	 * 设置当前地区，仅记录日志
	 */
	@JavascriptInterface
	public void setCurrentArea(String area, String code) {
	    IMLog.i("=========setCurrentArea==");
	}

	@JavascriptInterface
	public void callNewAmountKeyBoard(String parmas) {
	    super.callNewAmountKeyBoard(parmas);
	}

	@JavascriptInterface
	public void callCleanAmountKeyBoard() {
	    super.callCleanAmountKeyBoard();
	}
	
	@JavascriptInterface
	public void callCustomAmountKeyBoard(String params) {
	    super.callCustomAmountKeyBoard(params);
	}

	@JavascriptInterface
	public void hideSystemKeyBoard() {
	    super.hideSystemKeyBoard();
	}

	@JavascriptInterface
	public String getEpayClientBindInfo() {
		return super.getEpayClientBindInfo();
	}

	@JavascriptInterface
	public boolean delEpayClientBindInfo(String clientCSID) {
		return super.delEpayClientBindInfo(clientCSID);
	}

	@JavascriptInterface
	public boolean handleEpayClientBindInfo(String actionType) {
		return super.handleEpayClientBindInfo(actionType);
	}

	@JavascriptInterface
	public void setEpayPassword(String options) {
		super.setEpayPassword(options);
	}

	@JavascriptInterface
	public void modifyEpayPassword(String options) {
		super.modifyEpayPassword(options);
	}

	@JavascriptInterface
	public void verifyEpayPassword(String options) {
		super.verifyEpayPassword(options);
	}

	/**
	 * Like regLogin, this replaces the parent method with an empty body and is not exposed to the
	 * page.
	 */
	@Override
	public void returnToEmallIntegrate() {
		
	}

}
