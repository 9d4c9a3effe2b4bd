/*
 * Fetches a verification code image and submits a code check, reporting each outcome as a
 * VerCodeResultData message on the response handler. run() turns its thread into a looper thread,
 * creates mRequestHandler and then posts RESULT_CODE_START_FINISH. Check requests are queued to
 * that handler, so they are dropped before run() reaches that point and again after stop(). Image
 * requests go straight to the shared asynchronous client instead, and its callback copies the
 * first uuid cookie into the WebView cookie store and NetUtil.myCookieStore. A later check reads
 * that cookie back for the confirm URL, so it only carries the uuid once an image response has
 * stored it.
 */
package com.icbc.ui.seckill.vercode;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.icbc.PhoneApplication;
import com.icbc.constans.UrlStrs;
import com.icbc.net.NetUtil;
import com.icbc.ui.seckill.BaseModel;
import com.icbc.utils.BitmapUtils;
import com.icbc.utils.LogUtils;
import com.icbc.utils.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务逻辑层，用于做弱验证码的校验和获取
 */
public class VerificationCodeModel<T> extends BaseModel<T> {

	/**
	 * Message codes used only on mRequestHandler; results leave through mResponseHandler with the
	 * listener's codes instead.
	 */
	private final int REQUEST_VER_CODE_IMG = 0xdd1988;
	private final int REQUEST_VER_CODE_RESULT = 0xdd1989;
	private Context mContext;
	/**
	 * Created in run() on the looper thread and cleared by stop(); while it is null, check
	 * requests are silently dropped.
	 */
	private Handler mRequestHandler;
	private Handler mResponseHandler;
	/**
	 * Created lazily by getCookieManager().
	 */
	private CookieManager cookieManager;
	private boolean isStart = false;

	public VerificationCodeModel(Context context, Handler responseHandler) {
		mContext = context;
		mResponseHandler = responseHandler;
	}

	public void requestVerificationCodeImg(T t) {
		// Runs on the caller's thread rather than through mRequestHandler; the HTTP call itself is
		// asynchronous, so this returns at once.
		requestVerCodeImg(t);
	}

	public void requestVerificationCodeResult(T t) {
		// Before run() has created the handler, or after stop(), the request is dropped and no
		// failure message is sent.
		if (mRequestHandler != null) {
			Message message = mRequestHandler.obtainMessage();
			message.what = REQUEST_VER_CODE_RESULT;
			message.obj = t;
			mRequestHandler.sendMessage(message);
		}
	}

	@Override
	public void run() {
		// Must come before the Handler is created, because the Handler binds to this thread's
		// looper; Looper.loop() then blocks until stop() quits it.
		Looper.prepare();
		mRequestHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case REQUEST_VER_CODE_IMG:
					requestVerCodeImg((T) msg.obj);
					break;
				case REQUEST_VER_CODE_RESULT:
					requestVerCodeResult((T) msg.obj);
					break;
				default:
					break;
				}
			}
		};
		// Both are set only after the handler exists, so the owner is told only when check
		// requests can actually be queued.
		isStart = true;
		notifyStartFinish();
		Looper.loop();
	}
	/**
	 * 请求验证码图片
	 */
	private void requestVerCodeImg(final T t) {
		// A null parameter is reported as an image failure (type 835890, success false).
		if (t != null) {
			final AsyncHttpClient client = NetUtil.client;
			final HttpContext httpContext = client.getHttpContext();
			String url = ((RequestParam) t).getImgUrl();
			// The millisecond timestamp is appended with no separator, so each call requests a
			// distinct URL.
			url = url + new Date().getTime();
			client.get(url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// Delegates to the single-argument onSuccess below, which does the cookie and
					// bitmap work.
					onSuccess(responseBody);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// Any HTTP failure is reported as an image failure.
					notifyException("网络请求失败", 0);
					LogUtils.i("SHEN", TAG + " 请求验证码时，网络请求失败");
				}

				public void onSuccess(byte[] content) {
					// Cookies set by the image response sit in the client's HttpContext store;
					// they are copied out so that WebView-cookie requests can send them later.
					CookieStore cookies = (CookieStore) httpContext
							.getAttribute(ClientContext.COOKIE_STORE);
					LogUtils.i("SHEN", TAG + " cookies=============" + cookies);
					if (cookies != null) {
						List<Cookie> cookieList = cookies.getCookies();
						for (Cookie cookie : cookieList) {
							// Only the uuid cookie is synced: to the confirm-code URL, both commit
							// URLs and the service root. It is also added to
							// NetUtil.myCookieStore.
							if ("uuid".equals(cookie.getName())) {
								String cookieStr = cookie.getName() + "="
										+ cookie.getValue();
								NetUtil.synCookies(
										PhoneApplication.getInstance(),
										UrlStrs.URL_SERVICE
												+ "/shopSeckill/confirmIdentifyCodes.jhtml",
										cookieStr);
								NetUtil.synCookies(
										PhoneApplication.getInstance(),
										UrlStrs.URL_PRODUCT_COMMITNEW,
										cookieStr);
								NetUtil.synCookies(
										PhoneApplication.getInstance(),
										UrlStrs.URL_SERVICE, cookieStr);
								NetUtil.synCookies(
										PhoneApplication.getInstance(),
										UrlStrs.URL_PRODUCT_COMMIT, cookieStr);
								NetUtil.myCookieStore.addCookie(cookie);
								LogUtils.i("SHEN", TAG + " Name: "
										+ cookie.getName() + " = "
										+ cookie.getValue());
								// 只处理第一个 uuid
								break;
							}
						}
					} else {
						LogUtils.i("SHEN", TAG + " cookies is null");
					}
					try {
						if (content != null && content.length > 0) {
							// The cookie syncing above has already happened, even if the body
							// turns out to be empty here.
							Bitmap bitmap = BitmapUtils.Bytes2Bimap(content);
							VerCodeResultData data = new VerCodeResultData();
							data.setSuccess(true);
							// Type 835890 marks an image result; failures carry it with success false.
							data.setType(835890);
							// The image is delivered as a Bitmap, so the URL field is left empty.
							data.setImgUrl("");
							data.setBitmap(bitmap);
							notifyVerCodeData(data);
						} else {
							notifyException("收到数据为空", 0);
							LogUtils.i("SHEN", TAG + " 请求验证码时，收到数据为空");
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception from decoding is caught here, and reported as an image
						// failure.
						notifyException("数据解析异常", 0);
						LogUtils.i("SHEN", TAG + " 请求验证码过程中，收到数据解析出现异常");
					}
				}
			});
		} else {
			notifyException("参数为空", 0);
			LogUtils.i("SHEN", TAG + " 请求验证码时参数为空");
		}
	}
	/**
	 * 校验验证码请求
	 */
	private void requestVerCodeResult(T t) {
		if (t != null) {
			 // This lookup is only logged; the request below reads the same cookie again.
			 String cookie =
			 getCookieManager().getCookie(UrlStrs.URL_SERVICE +
			 "/shopSeckill/confirmIdentifyCodes.jhtml");
			 LogUtils.i("SHEN", TAG + "  " + cookie);
			// The check URL also comes from getImgUrl on the parameter.
			String url = ((RequestParam) t).getImgUrl();
			// Synchronous fetch on the looper thread. It sends the WebView cookie stored for the
			// confirm-code URL, which holds the uuid once an image request has synced it.
			byte[] content = Util
					.getHtmlByteArray(
							url,
							getCookieManager().getCookie(
									UrlStrs.URL_SERVICE
											+ "/shopSeckill/confirmIdentifyCodes.jhtml"));
			if (content != null && content.length > 0) {
				// The bytes are decoded with the platform default charset.
				String data = new String(content);
				if (!TextUtils.isEmpty(data)) {
					try {
						LogUtils.i("SHEN", "校验验证码收到的json字符串" + data);
						// get and getString throw JSONException when a key is missing, so
						// resultFlag, errMsg and orderId must all be present. Otherwise a check
						// failure is sent.
						JSONObject jsonObject = new JSONObject(data);
						String resultFlag = (String) jsonObject.get("resultFlag");
						String errMsg = jsonObject.getString("errMsg");
						String orderId = jsonObject.getString("orderId");
						VerCodeResultData verCodeResultData = new VerCodeResultData();
						// Success here only means the reply parsed; whether the code was accepted
						// is left in resultFlag for the listener.
						verCodeResultData.setSuccess(true);
						verCodeResultData.setImgUrl("");
						verCodeResultData
								.setType(835891);
						verCodeResultData.setErrMsg(errMsg);
						verCodeResultData.setResultFlag(resultFlag);
						verCodeResultData.setOrderId(orderId);
						notifyVerCodeData(verCodeResultData);
					} catch (JSONException e) {
						e.printStackTrace();
						notifyException("数据解析异常", 1);
						LogUtils.i("SHEN", TAG + " 校验验证码收到数据解析出现异常");
					}
				} else {
					notifyException("收到数据为空", 1);
					LogUtils.i("SHEN", TAG + " 校验验证码过程中收到数据转化后为空");
				}
			} else {
				// 发送回调通知
				notifyException("收到数据为空", 1);
				LogUtils.i("SHEN", TAG + " 校验验证码收到的数据为空");
			}
		} else {
			notifyException("校验验证码参数为空", 1);
			LogUtils.i("SHEN", TAG + " 校验验证码时参数为空");
		}
	}

	/**
	 * 发送请求成功后的数据
	 */
	private void notifyVerCodeData(VerCodeResultData data) {
		Message message = Message.obtain();
		// Success and failure both travel as RESULT_CODE_OTHER; the listener tells them apart by
		// the success flag and type.
		message.what = VerificationCodeResultListener.RESULT_CODE_OTHER;
		message.obj = data;
		if (mResponseHandler != null) {
			mResponseHandler.sendMessage(message);
		}
	}

	/**
	 * 请求失败后发送异常结果
	 */
	private void notifyException(final String message, int type) {
		// type 0 (image) and 1 (check) are sent as the dialog's image and check result types.
		VerCodeResultData data = new VerCodeResultData();
		data.setErrMsg(message);
		data.setSuccess(false);
		// Any type other than 0 also maps to the check type 835891.
		data.setType(type == 0 ? 835890 : 835891);
		Message msg = Message.obtain();
		msg.what = VerificationCodeResultListener.RESULT_CODE_OTHER;
		msg.obj = data;
		if (mResponseHandler != null) {
			mResponseHandler.sendMessage(msg);
		}
	}

	/**
	 * 通知开启完成
	 */
	private void notifyStartFinish() {
		Message msg = Message.obtain();
		msg.what = VerificationCodeResultListener.RESULT_CODE_START_FINISH;
		if (mResponseHandler != null) {
			mResponseHandler.sendMessage(msg);
		}
	}

	private CookieManager getCookieManager() {
		if (cookieManager == null) {
			// On first use the sync manager is created and started before the CookieManager is
			// fetched.
			CookieSyncManager.createInstance(mContext);
			CookieSyncManager.getInstance().startSync();
			cookieManager = CookieManager.getInstance();
		}
		return cookieManager;
	}

	public boolean isStart() {
		return isStart;
	}

	@Override
	public void stop() {
		if (mRequestHandler != null) {
			// Queued check requests are discarded before the looper quits, which ends run().
			// Nulling the handler turns later check requests into no-ops, but image requests
			// bypass it and still run.
			mRequestHandler.removeCallbacksAndMessages(null);
			mRequestHandler.getLooper().quit();
			mRequestHandler = null;
		}
	}
}
