/*
 * Holds one shared loopj AsyncHttpClient for the whole app, with a 15-second timeout and a cookie
 * store persisted through the application instance, so every get and post shares cookies. The
 * static block runs once, before any request. It swaps in a fixed pool of 10 threads whose submit
 * wrapper keeps each request reachable until its callbacks are delivered. synCookies separately
 * copies one cookie into the WebView cookie jar.
 */
package com.icbc.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.icbc.PhoneApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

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
		// loopj 1.4.4 的回调经 Handler 发到创建 response handler 的线程（各调用处即发请求的线程）的 looper，
		// 而 Handler 只弱引用 response handler：
		// 请求线程结束后若先发生 GC，回调（含 onFinish）全部丢失。故请求结束时再向该 looper 投一条持有请求的消息，
		// 排在 onFinish 之后，处理完即放手。
		client.setThreadPool(new ThreadPoolExecutor(10, 10, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>()) {
			@Override
			public Future<?> submit(final Runnable request) {
				// myLooper() is read here, on the thread calling submit, which is the thread that
				// issued get or post. It is null on a thread without a looper, and then nothing is
				// posted.
				final Looper looper = Looper.myLooper();
				return super.submit(new Runnable() {
					@Override
					public void run() {
						request.run();
						if (looper != null) {
							// The Handler has no callback, so handling the message does nothing.
							// Its only job is to hold request in obj until the looper reaches it.
							new Handler(looper).obtainMessage(0, request).sendToTarget();
						}
					}
				});
			}
		});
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
		// createInstance must come before getInstance, and sync() then pushes the cookie to
		// storage.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie(url, cookie);
		CookieSyncManager.getInstance().sync();
	}
}
