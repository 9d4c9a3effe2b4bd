/*
 * Gives a web page's host activity a set of native actions: closing the activity, sending numbered
 * messages to the host's Handler, changing screen orientation, showing a toast, opening an SMS
 * composer and reading the device ID. The activity and the Handler both come from the constructor,
 * and the working methods act through them. Several methods have empty bodies or return an empty
 * string, so calling them has no effect.
 */
package com.icbc.im.web;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.utils.ICBCLogUtil;
import com.icbc.im.utils.ICBCUtil;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.android.ToastUtils;

/**
 * 
 * WebView提供给本地的接口(公共部分)
 * 
 */

public class NativeWebViewCommonProxy {
	
	/**操作句柄*/
	private Handler handler;
	/**上下文*/
	private BaseActivity context;

	private static String ContactJSON = "";
	
	/**
	 * 构造方法
	 * @param context 上下文
	 * @param handler 操作句柄
	 */
	public NativeWebViewCommonProxy(BaseActivity context, Handler handler) {
		// Both are used without null checks, so the caller must supply them.
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 返回类型
	 * 
	 * @param type
	 */
	private void returnType(String type) {
		// "back", "menu" and "login", in any letter case, all finish the activity; any other
		// string does nothing.
		if ("back".equalsIgnoreCase(type)) {

			context.finish();
		} else if ("menu".equalsIgnoreCase(type)) {
			context.finish();
		} else if ("login".equalsIgnoreCase(type)) {
			context.finish();
		}
	}

	/**
	 * 回退到上一页
	 */
	public void returnBack() {
		returnType("back");
	}

	/**
	 * 回退到首页
	 */
	public void returnMenu() {
		returnType("menu");
	}

	/**
	 * 返回到登陆页面
	 */
	public void returnLogin() {
		returnType("login");
	}

	/**
	 * 后退
	 */
	public void goBack() {
		// The code 91 carries no data and has meaning only to the Handler passed in, which carries
		// out the back action.
		Message msg = Message.obtain();
		msg.what = 91;
		handler.sendMessage(msg);
	}

	public void setLoginState(String s) {
	}

	public void saveConfig(String s1, String s2) {
	}

	public String getConfig(String s) {
		return "";
	}

	public void launchThirdApp(String s) {
	}

	public void openFullClient() {
	}

	/**
	 * 返回到指定页
	 * @param target
	 */
	public void returnToTarget(String target) {
		try {
			// Delegates with the flag "false" and no params; any exception is dropped without
			// logging.
			returnToTarget(target, "false", null);
		} catch (Exception e) {

		}
	}

	/**
	 * 返回到指定页
	 * @param target
	 * @param forceLoginFlag
	 */
	public void returnToTarget(String target, String forceLoginFlag) {
		try {
			returnToTarget(target, forceLoginFlag, null);
		} catch (Exception e) {
			ICBCLogUtil.log(e);
		}
	}

	/**
	 * 返回到指定页
	 * @param target
	 * @param forceLoginFlag
	 */
	public void returnToTarget(String target, String forceLoginFlag,
			String params) {
		// target, forceLoginFlag and params are ignored, so every overload simply closes the
		// activity.
		context.finish();
	}

	public void jumpToConformity(String jsonString) {
	}

	// 设置横竖屏
	/**
	 * 把该页面的屏幕方向设为跟随传感器
	 */
	public void setScreenOrientationSensor() {
		// Orientation requests affect only this host activity, not the rest of the app.
		context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	/**
	 * 把该页面的屏幕方向设为横屏
	 */
	public void setScreenOrientationLandscape() {
		context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	/**
	 * 把该页面的屏幕方向设为竖屏
	 */
	public void setScreenOrientationPortrait() {
		context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	/**
	 * 清空缓存
	 */
	public void clearCache() {
		try {
			Message msg = Message.obtain();
			// Code 98 has meaning only to the host Handler, as do 97 and 96 in the indicator
			// methods.
			msg.what = 98;
			handler.sendMessage(msg);

		} catch (Exception e) {
			ICBCLogUtil.log(e);
		}
	}

	/**
	 * 提示
	 * @param txt
	 */
	public void showToast(String txt) {
		try {
			// A failure to show the toast is logged at info level as text instead of being thrown.
			ToastUtils.showLongToast(context, txt);

		} catch (Exception e) {
			IMLog.i(e.toString());
		}

	}
	/**
	 * 显示进度条
	 */
	public void showIndicator() {
		try {
			Message msg = Message.obtain();
			msg.what = 97;
			handler.sendMessage(msg);

		} catch (Exception e) {
			ICBCLogUtil.log(e);
		}
	}

	/**
	 * 隐藏进度条
	 */
	public void hideIndicator() {
		try {
			Message msg = Message.obtain();
			msg.what = 96;
			handler.sendMessage(msg);

		} catch (Exception e) {
			ICBCLogUtil.log(e);
		}
	}

	public void qrCodePostToTradeWebView(String s) {
	}

	public void setCurrentArea(String s1, String s2) {
	}

	public void setShakeSwitch(String s) {
	}

	public void ukeyVerifyConfirm(String jsonString) {
	}
	
	/**
	 * 读取通讯录，当前返回空串
	 * @return
	 */
	public String readContact(){
		return "";
	}
	
	public void callPhone(String phoneNumber){
	}
	
	
	/**
	 * 在短信中打开给予的联系方式。
	 * @param mobile
	 * @param content
	 */
	public void sendSms(String mobile,String content){
		try{
			// The smsto URI addresses the recipient and sms_body pre-fills the text; if no app can
			// handle ACTION_SENDTO, the exception is logged.
			Uri uri = Uri.parse("smsto:"+mobile);
			Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
			smsIntent.putExtra("sms_body", content);
			context.startActivity(smsIntent);
		}catch (Exception e) {
			ICBCLogUtil.log(e);
		}
	}
	
	public void savePicToAlbum(String picURL){
		
	}
	
	public void sendPicToMicroMessage(String picURL){
		
	}
	
	/**
	 * 获取设备唯一标识码
	 * @return
	 */
	public String getDeviceId(){
		return ICBCUtil.getDeviceId();
	}
	
	/**
	 * 获取手机号码，当前返回空串
	 * @return
	 */
	public String getSaveMobile(){
		String mobile = "";
		return mobile;
	}
	
	public void downloadFinanceAttachment(String jsonStr){
		
	}

	public void savePushConfig(String jsonStr){
		
	}
	
	public void scanQRCode(String jsonStr){
		
	}

	
}
