package com.icbc.net;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.icbc.PhoneApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

/**
 * 异步HTTP请求（loopj），cookie保存在持久化的cookie store中
 */
public class NetUtil {

	public static AsyncHttpClient client = new AsyncHttpClient();

	public static PersistentCookieStore myCookieStore = new PersistentCookieStore(
			PhoneApplication.getInstance());

	static {
		client.setTimeout(15000);
		client.setCookieStore(myCookieStore);
	}

	public static void get(String url, AsyncHttpResponseHandler handler) {
		client.get(url, handler);
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(url, params, handler);
	}

	public static void post(String url, AsyncHttpResponseHandler handler) {
		client.post(url, handler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}

	/** 把cookie（如 "name=value"）写给WebView的该地址 */
	public static void synCookies(Context context, String url, String cookie) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie(url, cookie);
		CookieSyncManager.getInstance().sync();
	}
}
