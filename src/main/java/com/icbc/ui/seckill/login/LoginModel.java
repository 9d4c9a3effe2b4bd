/*
 * Asks the server whether the user is logged in and reports the answer to a Handler as a message.
 * run sends the WebView cookies stored for the member URL to the login-check URL. It reads the
 * JSON reply's flag and posts a LOGIN, NO_LOGIN or LOGIN_EXCEPTION message. The three message
 * codes come from LoginResultListener.
 */
package com.icbc.ui.seckill.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.icbc.constans.UrlStrs;
import com.icbc.ui.seckill.BaseModel;
import com.icbc.utils.LogUtils;
import com.icbc.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel extends BaseModel{

	private Context mContext;
	private CookieManager cookieManager;
	private Handler mResponseHandler;
	
	public LoginModel(Context context,Handler handler){
		mContext = context;
		mResponseHandler = handler;
	}
	
	/**
	 * Built lazily on first use. The sync manager is created and started before the cookie manager
	 * is fetched, and this happens only once per model.
	 */
	private CookieManager getCookieManager() {
		if (cookieManager == null) {
			CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(mContext);
			cookieSyncManager.startSync();
			cookieManager = CookieManager.getInstance();
		}
		return cookieManager;
	}
	
	@Override
	public void run() {
		LogUtils.i("SHEN",TAG + " 发送登录状态查询请求");
		// The cookie string for the member URL goes with the request, so the reply reflects the
		// WebView's session.
		byte[] login_result = Util.getHtmlByteArray(UrlStrs.URL_LOGIN_CHECK,
				getCookieManager().getCookie(UrlStrs.URL_MEMBER));
		if (login_result != null && login_result.length > 0) {
			// Decoded with the platform default charset.
			String result = new String(login_result);
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject login_obj = new JSONObject(result);
					if (login_obj != null) {
						// Only a flag equal to the string "false" reports not logged in, and every
						// other flag value reports logged in. A reply with no flag key makes get
						// throw, which takes the exception path below.
						if ("false".equals(login_obj.get("flag"))) {
							LogUtils.i("SHEN",TAG + " 收到登录状态为：未登录");
							notifyLoginState(false);
						}else{
							LogUtils.i("SHEN",TAG + " 收到登录状态为：登录");
							notifyLoginState(true);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtils.i("SHEN",TAG + " 收到登录状态为：登录解析数据出错");
					notifyLoginException("登录解析数据出错");
				}
			}else{
				LogUtils.i("SHEN",TAG + " 1收到登录状态为：登录返回数据为空");
				notifyLoginException("登录返回数据为空");
			}
		} else {
			// A null or zero-length byte array, as well as an empty decoded string, is reported as
			// empty returned data.
			LogUtils.i("SHEN",TAG + " 2收到登录状态为：登录返回数据为空");
			notifyLoginException("登录返回数据为空");
		}
	}

	/**
	 * Message.obtain takes a message from the pool. Nothing is sent if no handler was supplied.
	 */
	private void notifyLoginState(boolean isSuccess){
		Message m = Message.obtain();
		if(isSuccess){//登录
			m.what = LoginResultListener.LOGIN;
		}else{
			m.what = LoginResultListener.NO_LOGIN;
		}
		if(mResponseHandler != null){
			mResponseHandler.sendMessage(m);
		}
	}
	
	private void notifyLoginException(String string){
		Message m = Message.obtain();
		m.what = LoginResultListener.LOGIN_EXCEPTION;
		// The reason text rides in obj, and the controller logs it.
		m.obj = string;
		if(mResponseHandler != null){
			mResponseHandler.sendMessage(m);
		}
	}
	
	/**
	 * Does nothing, so a check already under way still posts its result.
	 */
	@Override
	public void stop() {
	}

}
