/*
 * Splash screen that reads how it was launched (a VIEW link, an intent carrying a startType extra,
 * or a plain launcher tap), saves any product link to shared preferences, and then either fades in
 * the splash image or first runs an auto-login chain. In the auto-login chain, getLoginInfo runs
 * on a worker thread and posts message 10000 to handler. The handler calls Compciscode, whose
 * response handler then calls showAnim and getNum. When the fade ends, toRedirect picks the next
 * screen, in product mode only after checkSignature matches the server's digest. Fields status,
 * ciscode, keynum, ENCTRANDATA, MERSIGNMSG and changecisflag carry state between these steps, so
 * each must be set before a later step reads it.
 */
package com.icbc.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.icbc.PhoneApplication;
import com.icbc.component.application.ComponentApplication;
import com.icbc.constans.UrlStrs;
import com.icbc.emallmobile.R;
import com.icbc.net.NetUtil;
import com.icbc.net.NetworkService;
import com.icbc.net.NetworkState;
import com.icbc.product.utils.ThreadPoolManager;
import com.icbc.service.ICBCMonitorService;
import com.icbc.ui.base.BaseActivity;
import com.icbc.utils.FileUtils;
import com.icbc.utils.LogUtils;
import com.icbc.utils.MD5Utils;
import com.icbc.utils.SharedPrefUtils;
import com.icbc.utils.Util;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sina.weibo.sdk.utils.LogUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述： 开屏页界面
 */

public class WelcomePageActivity extends BaseActivity {
	ImageView splash_bg;
	Handler myHandler = new Handler();

	private boolean checkSignature = false;

	/**
	 * Read from the "showNavi" preference in onCreate; toRedirect uses it to choose between the
	 * navigation screen and the ad or main screen.
	 */
	private boolean isShowNavi;

	private String tag = WelcomePageActivity.class.getSimpleName();

	private ThreadPoolManager threadManager;

	/**
	 * Whatever link is found here is also written under the "prodDetail_url" preference, which
	 * later screens can read.
	 */
	private String prodDetail_url;

	/**
	 * 不为空时是跳转入口，否则为点击应用图标入口
	 */
	private String startType = "";
	/**
	 * Both values come from intent extras, and only when both are non-empty is auto-login turned
	 * on; MERSIGNMSG is URL-decoded before Compciscode sends it as merSignMsg.
	 */
	private String ENCTRANDATA = "";
	private String MERSIGNMSG = "";
	/**
	 * 标志位，是否调用自动登录接口；true为调用,false为不调用
	 */
	private boolean aotologinflag = false;

	/**
	 * 标志位，用于驳接临时密码时cissessionkey的更新
	 */
	private boolean changecisflag = false;

	/**
	 * 用于判断有没有登陆
	 */
	private String status = "";

	/**
	 * 登陆后的用户cis
	 */
	private String ciscode = "";
	/**
	 * 标志位发送密钥格式时使用，使用sign还是sign5："1"为使用sign,"5"为使用sign5
	 */
	private String keynum = "1";

	/**
	 * Created with the activity, so messages posted from the worker thread in getLoginInfo run
	 * Compciscode on this thread; 99991 shows msg.obj as a long toast and needs a non-null obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 10000://cis比较
					Compciscode();
					break;

				case 99991:// 用户未授权
					String aa = msg.obj.toString();
					Toast.makeText(WelcomePageActivity.this, aa, Toast.LENGTH_LONG).show();
					break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		// 打印log
		printLog();

		//启动service
		Intent intent2 = new Intent(WelcomePageActivity.this,
				ICBCMonitorService.class);
		startService(intent2);

		threadManager = ThreadPoolManager.getInstance();

		// 应用链接跳转过来的
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			Intent intent = getIntent();
			intent.getScheme();
			Uri uri = intent.getData();

			// 取出url参数
			prodDetail_url = uri.getQueryParameter("url");
			SharedPrefUtils.writeStringSharedPref(
					WelcomePageActivity.this, "prodDetail_url", prodDetail_url);


			LogUtils.i("SHEN", "分享商品地址：" + prodDetail_url);
		} else {
			Intent intent = getIntent();
			startType = intent.getStringExtra("startType");
			// A missing extra becomes "" so the equals checks below cannot throw, and a launcher
			// tap falls into the last branch.
			startType = startType == null?"":startType;
			if (startType.equals("IMflag")) {
				prodDetail_url = intent.getStringExtra("ProdUrl");
				SharedPrefUtils.writeStringSharedPref(WelcomePageActivity.this, "prodDetail_url", prodDetail_url);
				ENCTRANDATA = intent.getStringExtra("ENCTRANDATA");
				MERSIGNMSG = intent.getStringExtra("MERSIGNMSG");
				if (ENCTRANDATA != null && !ENCTRANDATA.equals("")
						&& MERSIGNMSG != null && !MERSIGNMSG.equals("")) {
					try {
						MERSIGNMSG = java.net.URLDecoder.decode(MERSIGNMSG,
								"utf-8");
						// Set inside the try, so if decoding fails keynum stays "1" while
						// auto-login is still enabled.
						keynum = "5";
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					aotologinflag = true;

				}
			} else if (startType.equals("EBANKAPPINJECT")) {
				// This entry resets the stored changecisflag to false and keeps keynum at its
				// default "1".
				SharedPrefUtils.writeBooleanSharedPref(
						WelcomePageActivity.this, "changecisflag", false);

				ENCTRANDATA = intent.getStringExtra("ENCTRANDATA");
				MERSIGNMSG = intent.getStringExtra("MERSIGNMSG");

				if (ENCTRANDATA != null && !ENCTRANDATA.equals("")
						&& MERSIGNMSG != null && !MERSIGNMSG.equals("")) {
					try {
						MERSIGNMSG = java.net.URLDecoder.decode(MERSIGNMSG,
								"utf-8");

						LogUtils.e(tag, "startType: " + startType);
					} catch (Exception e) {

						LogUtils.e(tag, "decode failed");
					}
					aotologinflag = true;
				}
			} else {

				// Covers every other startType, including "" from a launcher tap.
				if (startType.equals("IMAPPINJECT")) {
					keynum = "5";
				} else {
					keynum = "1";
				}

				ENCTRANDATA = intent.getStringExtra("ENCTRANDATA");
				MERSIGNMSG = intent.getStringExtra("MERSIGNMSG");
				if (ENCTRANDATA != null && !ENCTRANDATA.equals("")
						&& MERSIGNMSG != null && !MERSIGNMSG.equals("")) {
					try {
						MERSIGNMSG = java.net.URLDecoder.decode(MERSIGNMSG,
								"utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					aotologinflag = true;

				}

				// Only a non-empty jumpurl replaces the stored product link.
				jumpurl  = intent.getStringExtra("jumpurl");

				if (jumpurl!=null && !jumpurl.equals("")) {
					SharedPrefUtils.writeStringSharedPref(WelcomePageActivity.this, "prodDetail_url", jumpurl);
				}

			}
		}

		// Defaults to true on first run; toRedirect writes false after its first redirect.
		isShowNavi = SharedPrefUtils.readBooleanFromSharedPref(
				WelcomePageActivity.this, "showNavi", true);

		splash_bg = (ImageView) findViewById(R.id.splash_bg);

		// With auto-login, showAnim and getNum wait until the Compciscode response arrives.
		if (aotologinflag) {
			try {
				getLoginInfo();
			} catch (Exception e) {
			}
		} else {
			showAnim();
			// 初始化购物车格子上的东西
			getNum();
		}

	}

	/**
	 * 打印log
	 */
	private void printLog() {
		LogUtils.i(
				"SHEN",
				UrlStrs.URL_SERVICE + ":" + UrlStrs.URL_SERVICE_DOMIN);
		LogUtils.i("SHEN", ComponentApplication.getMobileBankServerUrl() + ":" + ComponentApplication.getUnionLoginServerUrl());
	}

	/**
	 * 校验签名
	 */
	private void checkSignature() {
		// Only a successful response moves on; with no network, or if the request fails, nothing
		// is redirected from here.
		if (NetworkState.checkNet(WelcomePageActivity.this)) {

			LogUtil.i("SHEN", "发送签名请求：" + UrlStrs.URL_SIGNATURE_CHECK);
			//校验签名信息
			NetUtil.get(UrlStrs.URL_SIGNATURE_CHECK, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					// The byte overload forwards to the String overload, decoding with the
					// platform default charset.
					onSuccess(new String(arg2));
				}

				@Override
				public void onSuccess(String result) {
					// Match means redirect; a mismatch calls finish without starting any next
					// screen.
					if (getSignatures().equals(result)) {
						toRedirect();
					} else {
						finish();
					}

				}
			});
		}
	}

	/**
	 * 获取签名MD5
	 */
	public String getSignatures() {
	    // Takes the first signing certificate of this package, MD5-encodes it with MD5Utils and
	    // uppercases the result; if the lookup throws, it returns an empty string.
	    PackageManager manager = getPackageManager();
	    String signature = "";
	    try {
	        PackageInfo pkgInfo = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
	        byte[] signaturebyte = pkgInfo.signatures[0].toByteArray();
	        signature = MD5Utils.encode(signaturebyte);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return signature.toUpperCase();
	}

	/**
	 * Expects a body shaped like {"data":{"num":"..."}}; a count of 120 becomes "99+" while 7
	 * stays "7", and a network or JSON failure leaves PhoneApplication.cartNum unchanged.
	 */
	private void getNum() {
		if (NetworkState.checkNet(WelcomePageActivity.this)) {
			NetUtil.get(UrlStrs.URL_QUERY_NUM_OF_CART, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					onSuccess(new String(arg2));
				}

				public void onSuccess(String result) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String data = jsonObject.getString("data");
						JSONObject jsonObject1 = new JSONObject(data);
						String num = jsonObject1.getString("num");
						if (Integer.parseInt(num) >= 100) {
							PhoneApplication.cartNum = "99+";
						} else {
							PhoneApplication.cartNum = num;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Fades splash_bg from 30% to full opacity over 2000 ms; all navigation happens in
	 * onAnimationEnd.
	 */
	public void showAnim() {
		// 设置透明度参数
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(2000);
		// 启动动画
		splash_bg.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (NetworkState.checkNet(WelcomePageActivity.this)) {
					//产品模式下认证签名
					if (UrlStrs.MODE == UrlStrs.ModeType.Product) {
						checkSignature();
					} else {
						toRedirect();
					}
				} else {
					// 动画结束后，跳转
					toRedirect();
				}

			}
		});
	}

	/**
	 * 跳转
	 */
	private void toRedirect() {
		// Files in the "IcbcMallWellcome" cache directory mean an ad is available: with showNavi
		// the navigation screen gets show_ad, otherwise AdActivity opens if there are files and
		// MainActivity if there are none.
		String path = FileUtils.getAppCache(this, "IcbcMallWellcome");
		File flist = new File(path);
		File[] listfiles = flist.listFiles();
		Intent intent;
		if (isShowNavi) {
			intent = new Intent(WelcomePageActivity.this,
					SplashScreenADActivity.class);
			intent.putExtra("show_ad", listfiles.length > 0);
		} else {
			if (listfiles.length > 0) {
				intent = new Intent(WelcomePageActivity.this,
						AdActivity.class);
			} else {
				intent = new Intent(WelcomePageActivity.this,
						MainActivity.class);
			}
		}
		// Only the true value is persisted here; it is set by Compciscode when the server returns
		// RETCODE "1".
		if (changecisflag) {
			SharedPrefUtils.writeBooleanSharedPref(
					WelcomePageActivity.this, "changecisflag", true);
		}
		startActivity(intent);
		// Written after startActivity, so the navigation screen is shown only on the first
		// redirect.
		SharedPrefUtils.writeBooleanSharedPref(
				WelcomePageActivity.this, "showNavi", false);
		finish();
	}

	/**
	 * Queries URL_ISLOGIN with the URL_MEMBER cookie off the main thread; ciscode is read only
	 * when status is "0".
	 */
	private void getLoginInfo() throws Exception {
		new Thread(new Runnable() {

			@Override
			public void run() {
				CookieSyncManager.createInstance(WelcomePageActivity.this);
				CookieManager cookieManager = CookieManager.getInstance();
				byte[] byetArray = Util.getHtmlByteArray(
						UrlStrs.URL_ISLOGIN,
						cookieManager.getCookie(UrlStrs.URL_MEMBER));
				if (byetArray != null) {
					try {
						JSONObject jsonObject = new JSONObject(new String(
								byetArray));
						status = jsonObject.getString("status");
						if (status.equals("0")) {
							String data = jsonObject.getString("data");
							JSONObject jsonObject1 = new JSONObject(data);
							ciscode = jsonObject1.getString("ciscode");
							LogUtils.e("ciscode", ciscode);
						}
						// Message 10000 is posted on success, on a parse error and on a null
						// response alike, so the chain always reaches Compciscode, with status
						// left as "" if nothing was parsed.
						handler.sendEmptyMessage(10000);
					} catch (Exception e) {
						handler.sendEmptyMessage(10000);
					}
				} else {
					handler.sendEmptyMessage(10000);
				}
			}
		}).start();

	}

	/**
	 * 调用注入码自动登录
	 */
	private void Compciscode() {

		// eMallCiscode is sent only when logged in (status "0"); signFlag carries keynum, "1" or
		// "5".
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (status.equals("0")) {
			params.add(new BasicNameValuePair("eMallCiscode", ciscode));
		}
		params.add(new BasicNameValuePair("status", status));
		params.add(new BasicNameValuePair("signFlag", keynum));
		params.add(new BasicNameValuePair("tranData", ENCTRANDATA));
		params.add(new BasicNameValuePair("merSignMsg", MERSIGNMSG));
		NetworkService.sendAsyncRequest(new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				try {
					// status was written by the worker thread before it posted 10000. For status
					// "0", RETCODE "1" sets changecisflag; for status "1", RETCODE "2" stores
					// CASTGC and logs in with the ticket.
					if (status.equals("0")) {
						Bundle bundle = msg.getData();
						String resultmsg = bundle.getString("result");
						JSONObject jsonObject = new JSONObject(resultmsg);

						String retcode = jsonObject.getString("RETCODE");

						if (retcode.equals("1")) {
							changecisflag = true;
						}
					} else if (status.equals("1")) {
						Bundle bundle = msg.getData();
						String resultmsg = bundle.getString("result");
						JSONObject jsonObject = new JSONObject(resultmsg);

						String retcode = jsonObject.getString("RETCODE");

						if (retcode.equals("2")) {
							String ticket = jsonObject.getString("ticket");
							String cascast = jsonObject.getString("CASTGC");

							// The cookie is written before malllogin, so it is already in the
							// shared CookieManager when the ticket page loads.
							synCookies(WelcomePageActivity.this,
									UrlStrs.CAS_URL_SERVICE, "CASTGC="
											+ cascast);
							malllogin(ticket);

						}
					}

					// Any outcome, including an exception, still continues to the fade and the
					// cart count.
					showAnim();

					// 初始化购物车格子上的东西
					getNum();

				} catch (Exception e) {
					showAnim();

					// 初始化购物车格子上的东西
					getNum();
				}

			}
		}, UrlStrs.URL_COMPCISCODE, params);

	}

	public void malllogin(String str_ticket) {

		// An off-screen WebView, never attached to the layout, loads the login URL with the ticket
		// as a query parameter; the default WebViewClient keeps redirects inside this WebView.
		WebView webView = new WebView(this);

		webView.setWebViewClient(new WebViewClient());

		String str = UrlStrs.URL_NAMUALLOGIN + "?ticket=" + str_ticket;

		webView.loadUrl(str);

	}

	/**
	 * Sets the cookie for url in the shared CookieManager, then sync flushes it to storage.
	 */
	public void synCookies(Context context, String url, String cookie) {
		//支持页面添加的cookies值为字符串类型
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();

		cookieManager.setCookie(url, cookie);

		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Reads the cart count from URL_QUERY_NUM_OF_CART using the URL_INDEX_MEMBER cookie as a flat
	 * JSON map; numOfProds is read only when the body contains "errMsg" and that value is null or
	 * empty, so {"errMsg":"","numOfProds":"150"} gives "99+".
	 */
	class QueryCartNum implements Runnable {
		@Override
		public void run() {
			CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(WelcomePageActivity.this);
			cookieSyncManager.startSync();
			
			CookieManager cm = CookieManager.getInstance();
			
			byte[] byetArray = Util.getHtmlByteArray(
					UrlStrs.URL_QUERY_NUM_OF_CART,
					cm.getCookie(UrlStrs.URL_INDEX_MEMBER));
			if (byetArray != null && byetArray.length > 0) {
				String resultStr = new String(byetArray);

				if (!TextUtils.isEmpty(resultStr)
						&& resultStr.contains("errMsg")) {
					Map<String, String> retMap = JSON.parseObject(resultStr,
							new TypeReference<Map<String, String>>() {
							});
					String errMsg = retMap.get("errMsg");

					if (retMap.get("errMsg") == null || "".equals(errMsg)) {
						String mallCartNum = retMap.get("numOfProds");
						if (Integer.parseInt(mallCartNum) >= 100) {
							PhoneApplication.cartNum = "99+";
						} else {
							PhoneApplication.cartNum = mallCartNum;
						}
					}
				}
			}
		}
	}

	/**
	 * Assigned only in the general startType branch of onCreate.
	 */
	private String jumpurl;
}
