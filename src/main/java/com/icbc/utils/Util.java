/*
 * Provides HTTP helpers and the steps of the mall and direct-bank login flows. Every
 * getHtmlByteArray overload and its aliases end in request: with no form it sends a GET through
 * NetworkManager, and with a form it sends a form-encoded POST, each with an optional cookie. Each
 * login step runs on its own thread and reports a message code to the caller's Handler, so the
 * caller chains the steps by code. malllogin writes the mall's Set-Cookie values into the WebView
 * cookie store, and the later steps read them back through memberCookie, so the mall login must
 * come first.
 */
package com.icbc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.icbc.constans.UrlStrs;
import com.icbc.net.NetUtil;
import com.icbc.net.NetworkManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 商城的HTTP工具（带WebView的cookie）、cookie同步，以及商城登录和直销银行登录流程。
 * 登录流程在后台线程中请求，结果以消息码发给调用方的Handler。
 */
public class Util {

	private static final String TAG = "Util";

	/**
	 * Connect and read timeout, in milliseconds, used only by checkTicket.
	 */
	private static final int TIMEOUT = 15000;

	/** 直销主账户为空时跳转设置页面的参数（见 isDirectMainAcctNormal） */
	public static String directMainAcctNumErrorJumpParams = "";

	/** GET，返回内容，失败返回null */
	public static byte[] getHtmlByteArray(String url) {
		// A null form makes request send a GET.
		return request(url, null, null);
	}

	/** 带cookie的GET */
	public static byte[] getHtmlByteArray(String url, String cookie) {
		return request(url, cookie, null);
	}

	/** 带cookie的表单POST */
	public static byte[] getHtmlByteArray(String url, String cookie, Map<String, String> params) {
		// A null map becomes an empty one, so this overload always POSTs, even with no fields.
		return request(url, cookie, params != null ? params : new HashMap<String, String>());
	}

	/** 带cookie的表单POST（收藏、充值校验） */
	public static byte[] getCollectByteArray(String url, String cookie, HashMap<String, String> params) {
		// Same as the POST overload of getHtmlByteArray.
		return getHtmlByteArray(url, cookie, params);
	}

	/** 带cookie的表单POST（浏览历史的查询和添加） */
	public static byte[] getHistory(String url, String cookie, Map<String, String> params) {
		return getHtmlByteArray(url, cookie, params);
	}

	/**
	 * Each map entry becomes one form pair, in the map's iteration order, which a HashMap does not
	 * fix. If NetworkManager.formBody returns null, nothing is sent and null is returned.
	 */
	private static byte[] request(String url, String cookie, Map<String, String> form) {
		if (form == null) {
			return NetworkManager.request(url, cookie, null);
		}
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : form.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		String body = NetworkManager.formBody(pairs);
		return body == null ? null : NetworkManager.request(url, cookie, body);
	}

	/** 把cookie（如 "CASTGC=xxx"）写给WebView的该地址 */
	public static void synCookies(Context context, String url, String cookie) {
		// CookieSyncManager needs createInstance before getInstance; sync then writes the cookie
		// out so WebViews see it.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie(url, cookie);
		CookieSyncManager.getInstance().sync();
	}

	/** 用CAS票据登录商城（不通知结果） */
	public static void malllogin(String ticket, Context context) {
		// With no handler, no message is sent, but the cookies are still stored.
		malllogin(ticket, context, null, false);
	}

	/**
	 * 用CAS票据登录商城：校验 URL_NAMUALLOGIN?ticket=，把商城回写的cookie同步给WebView。
	 * 成功时发 1000（直销银行登录，继续查询会员类型）或 10000；直销银行登录失败时发 99991。
	 */
	public static void malllogin(final String ticket, final Context context, final Handler handler,
			final boolean isDirectBank) {
		// The ticket check runs off the main thread. Only a direct-bank call reports failure; a
		// plain mall login that fails sends nothing.
		new Thread() {
			@Override
			public void run() {
				boolean success = checkTicket(ticket, context);
				if (handler == null) {
					return;
				}
				if (success) {
					handler.sendEmptyMessage(isDirectBank ? 1000 : 10000);
				} else if (isDirectBank) {
					handler.sendEmptyMessage(99991);
				}
			}
		}.start();
	}

	private static boolean checkTicket(String ticket, Context context) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(UrlStrs.URL_NAMUALLOGIN + "?ticket=" + ticket).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Redirects are not followed, so the Set-Cookie headers read below belong to this
			// response and not to a page it redirects to.
			conn.setInstanceFollowRedirects(false);
			int code = conn.getResponseCode();
			// The status line's header key is null, and equalsIgnoreCase returns false for it.
			// Every Set-Cookie value is stored for URL_SERVICE.
			for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
				if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
					for (String cookie : header.getValue()) {
						synCookies(context, UrlStrs.URL_SERVICE, cookie);
					}
				}
			}
			LogUtils.i(TAG, "malllogin -> " + code);
			// Any status below 400 counts as success, redirects included. For example, 302 gives
			// true and 401 gives false.
			return code < 400;
		} catch (Exception e) {
			LogUtils.e(TAG, "malllogin -> " + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 查询当前商城登录用户的类型（URL_LOGIN_MEMBER_TYPE_NEW）：
	 * 9999 未登录，1012 无CIS号（非实名），1002 商城用户需切换，1003 需整合手机银行，1001 可以直销登录，99991 异常。
	 */
	public static void getLoginMemberType(final Handler handler, final Context context) {
		new Thread() {
			@Override
			public void run() {
				// Starts at 99991, so a null body, a parse error or a missing data object all
				// report 99991.
				int what = 99991;
				try {
					byte[] data = getHtmlByteArray(UrlStrs.URL_LOGIN_MEMBER_TYPE_NEW, memberCookie(context));
					if (data != null) {
						JSONObject json = new JSONObject(new String(data, "UTF-8"));
						// Any status other than "0", including a missing one, means not logged in.
						if (!"0".equals(json.optString("status"))) {
							what = 9999;
						} else {
							// getJSONObject throws when data is missing; the exception is caught
							// and 99991 is sent.
							JSONObject info = json.getJSONObject("data");
							String memberType = info.optString("memberType");
							// The ciscode check comes before memberType, so a member of type 2
							// without a ciscode reports 1012 and not 1002.
							if (TextUtils.isEmpty(info.optString("ciscode"))) {
								what = 1012;
							} else if ("2".equals(memberType)) {
								what = 1002;
							} else if ("3".equals(memberType)) {
								what = 1003;
							} else {
								what = 1001;
							}
						}
					}
				} catch (Exception e) {
					LogUtils.e(TAG, "getLoginMemberType -> " + e);
				}
				// Exactly one message is sent per call, whatever happened above.
				handler.sendEmptyMessage(what);
			}
		}.start();
	}

	/**
	 * 由商城加密CIS号（URL_DIRECT_CIS_LOGIN_ENC）：成功发 1010（obj为手机银行登录参数），
	 * 1012 非实名账号，1013 未注册手机银行，其他情况 1011。
	 */
	public static void EncCISCode(final Context context, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				// Message.obtain takes a pooled message. The default 1011 covers a null body,
				// exceptions, status "0" with an empty param, and unknown statuses.
				Message msg = Message.obtain();
				msg.what = 1011;
				try {
					// The device manufacturer is URL-encoded and appended to the endpoint; the
					// mall cookie identifies the member.
					byte[] data = getHtmlByteArray(UrlStrs.URL_DIRECT_CIS_LOGIN_ENC
							+ URLEncoder.encode(Build.MANUFACTURER, "UTF-8"), memberCookie(context));
					if (data != null) {
						JSONObject json = new JSONObject(new String(data, "UTF-8"));
						String status = json.optString("status");
						// An empty param when the reply has no data object makes status "0" fall
						// through to 1011.
						String param = json.has("data") ? json.getJSONObject("data").optString("param") : "";
						if ("0".equals(status) && !TextUtils.isEmpty(param)) {
							msg.what = 1010;
							msg.obj = param;
						} else if ("1".equals(status)) {
							msg.what = 1012;
						} else if ("2".equals(status)) {
							msg.what = 1013;
						}
					}
				} catch (Exception e) {
					LogUtils.e(TAG, "EncCISCode -> " + e);
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/** 用加密后的CIS参数登录手机银行，结果（999、1013、1014…）由 DirectBankLoginResponseHandler 发出 */
	public static void logonDirectBankByCIS(Context context, String param, Handler handler) {
		NetUtil.get(UrlStrs.URL_DIRECT_CIS_LOGIN + param, new DirectBankLoginResponseHandler(handler, context));
	}

	/**
	 * 手机银行用户与商城用户的CIS号比较（URL_COMPCISCODE）：
	 * RETCODE 0/2 同一用户发 1004，1 不是同一用户发 1005，3 不满足整合条件发 10031，其他或请求失败发 1006。
	 */
	public static void Compciscode(final String encryptedData, final String signData, final String ciscode,
			final Handler handler, final String signFlag) {
		new Thread() {
			@Override
			public void run() {
				// The CIS code, the fixed status "0", the sign flag, the encrypted data and its
				// signature are sent as form fields.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("eMallCiscode", ciscode));
				params.add(new BasicNameValuePair("status", "0"));
				params.add(new BasicNameValuePair("signFlag", signFlag));
				params.add(new BasicNameValuePair("tranData", encryptedData));
				params.add(new BasicNameValuePair("merSignMsg", signData));
				// The default 1006 covers a null stream, an unparsable body, a missing RETCODE
				// (getString throws) and unknown codes.
				int what = 1006;
				try {
					InputStream is = NetworkManager.getInstance().sendPostRequest(UrlStrs.URL_COMPCISCODE, params);
					if (is != null) {
						// For example, {"RETCODE":"2"} gives 1004 and {"RETCODE":"3"} gives 10031.
						String retcode = new JSONObject(StreamUtils.loadToString(is)).getString("RETCODE");
						if ("0".equals(retcode) || "2".equals(retcode)) {
							what = 1004;
						} else if ("1".equals(retcode)) {
							what = 1005;
						} else if ("3".equals(retcode)) {
							what = 10031;
						}
					}
				} catch (Exception e) {
					LogUtils.e(TAG, "Compciscode -> " + e);
				}
				handler.sendEmptyMessage(what);
			}
		}.start();
	}

	/**
	 * 直销主账户是否正常：回复中有 directMainAcctNum 且为空时不正常，
	 * 并记下跳转设置页面的参数 setAcctparam。
	 */
	public static boolean isDirectMainAcctNormal(HashMap opdata) {
		// Only a present key with a null or empty value fails; a missing key counts as normal. On
		// failure setAcctparam is kept in the static field, and a later success does not clear it.
		if (opdata.containsKey("directMainAcctNum")) {
			Object acctNum = opdata.get("directMainAcctNum");
			if (acctNum == null || "".equals(acctNum)) {
				directMainAcctNumErrorJumpParams = (String) opdata.get("setAcctparam");
				return false;
			}
		}
		return true;
	}

	/** 图片转为PNG字节（微信分享缩略图） */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 has no effect. The bytes are complete
		// before the bitmap is recycled.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

	private static String memberCookie(Context context) {
		// Reads whatever cookies the WebView store holds for URL_MEMBER, which checkTicket filled.
		// The result is null when there are none.
		CookieSyncManager.createInstance(context);
		return CookieManager.getInstance().getCookie(UrlStrs.URL_MEMBER);
	}
}
