/*
 * Signs the user in to CAS silently and hands the resulting ticket to a web view shared by every
 * instance of this fragment. The fragment reads the CASTGC cookie for the CAS service URL. When
 * that cookie is present, logonCASbyTGC posts it to the server; on RETCODE 2 it stores the
 * returned cookie and sends the ticket as message 100 to handler. Otherwise LoginActivity is
 * started, with request code 101 on the MyShopTabFragment tab or 1 elsewhere. onActivityResult
 * appends a returned ticket to check_ticket_url, which getCheckTicketUrlFromUrl should set
 * beforehand, and loads it. An SMS monitor, registered in onCreateView and released in
 * onDestroyView, forwards message text to page JavaScript.
 */
package com.icbc.ui.fragemnt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.icbc.PhoneApplication;
import com.icbc.application.UserSessionInfo;
import com.icbc.bean.NativeWebviewCommonProxy;
import com.icbc.component.webview.CustomWebView;
import com.icbc.constans.UrlStrs;
import com.icbc.net.NetworkService;
import com.icbc.service.ICBCInjectToAppService;
import com.icbc.service.ICBCNavigationService;
import com.icbc.service.ICBCSMSMonitorService;
import com.icbc.ui.activiy.LoginActivity;
import com.icbc.utils.LogUtils;
import com.icbc.utils.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EmallBaseFragment extends ScannerBaseFragment {

	/**
	 * Static, so all instances of this fragment and its subclasses share one web view, and
	 * setWebView replaces it for all of them.
	 */
	public static CustomWebView webView = null;
	/**
	 * Static and shared across instances: getCheckTicketUrlFromUrl resets it before parsing, and
	 * both logonCASbyTGC and onActivityResult read it.
	 */
	public static String check_ticket_url;
	/**
	 * 所属MainFragment的引用，用于判断当前选中的tab
	 */
	protected MainFragment mainFragment;

	/**
	 * 短信监听服务
	 */
	private ICBCSMSMonitorService smsMonitorService;

	/**
	 * 静默开通服务
	 */
	public ICBCInjectToAppService injectToAppService;

	/**
	 * 页面导航服务
	 */
	public ICBCNavigationService navigationService;
	
	/**
	 * CAS自动登录成功后接收ticket的Handler
	 */
	protected Handler handler = new Handler();

	/**
	 * 处理监听到的短信
	 */
	private Handler smsMonitorhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Wraps the text as a JSON object with key smsText before passing it to the page
			// script. Any failure, including a null web view, is only logged.
			try {
				// 登陆页面自动输入短信验证码会用
				JSONObject sms = new JSONObject();
				sms.put("smsText", String.valueOf((String) msg.obj));
				getWebView().loadUrl(
						"javascript:ICBCAutoFillSMSVerifyCodeTools.handleSMS("
								+ sms.toString() + ");");
			} catch (Exception e) {
				LogUtils.e("Test", e.toString());
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initSMSMonitorService does nothing if a monitor already exists, so repeated view
		// creation does not register twice.
		initSMSMonitorService(smsMonitorhandler);

		injectToAppService = new ICBCInjectToAppService(this);
		navigationService = new ICBCNavigationService(this);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Clearing the field lets the next onCreateView register a fresh monitor bound to the
		// current activity.
		if (smsMonitorService != null) {
			smsMonitorService.unRegister();
			smsMonitorService = null;
		}
		super.onDestroyView();
	}

	public void initSMSMonitorService(Handler handler) {
		if (smsMonitorService == null) {
			smsMonitorService = new ICBCSMSMonitorService(getActivity(),
					handler);
			smsMonitorService.register();
		}
	}

	public UserSessionInfo getUserSession() {
		return PhoneApplication.getInstance().getUserSessionInfo();
	}

	public WebView getWebView() {
		return webView;
	}

	public void setWebView(CustomWebView logoByUrlTabFragment) {
		webView = logoByUrlTabFragment;
	}

	/**
	 * 获取免登陆的tgc，没有时跳转登录页
	 */
	protected void getMemberinfoStatus() {
		CookieSyncManager manager = CookieSyncManager
				.createInstance(getActivity());
		manager.startSync();
		// 得到cookieManager对象
		CookieManager cookieManager = CookieManager.getInstance();
		// 获取Cookie
		String localCookie = cookieManager.getCookie(UrlStrs.CAS_URL_SERVICE);
		if (localCookie != null) {
			String EMall_TGC = "";
			// Splits the cookie header on ';' and keeps the text after the first seven characters
			// of a matching part, so "CASTGC=abc" yields "abc". If several parts match, the last
			// one wins.
			if (localCookie.indexOf("CASTGC") != -1) {
				String[] tempStr = localCookie.split(";");
				for (int i = 0; i < tempStr.length; i++) {
					String temp = tempStr[i];
					if (temp.indexOf("CASTGC=") != -1) {
						EMall_TGC = temp.substring(7, temp.length());
					}
				}
			}
			// An empty token, from no CASTGC part or an empty value, takes the same login-screen
			// path as a missing cookie.
			if (!"".equals(EMall_TGC)) {
				try {
					logonCASbyTGC(EMall_TGC);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Intent intent = new Intent();
				intent.putExtra("isDireckBank", false);
				intent.setClass(getActivity(), LoginActivity.class);
				intent.setAction("noDireckBank");

				// Request code 101 marks a login started from the MyShopTabFragment tab. Any other
				// tab, or any failure reading the tab such as a null mainFragment, uses 1.
				try {
					String tabTagName = mainFragment.getmTabHost()
							.getCurrentTabTag();
					if (tabTagName.equals(MyShopTabFragment.class.getName())) {
						startActivityForResult(intent, 101);
					} else {
						startActivityForResult(intent, 1);
					}
				} catch (Exception e) {
					startActivityForResult(intent, 1);
				}
			}
		} else {
			Intent intent = new Intent();
			intent.putExtra("isDireckBank", false);
			intent.setClass(getActivity(), LoginActivity.class);
			intent.setAction("noDireckBank");

			try {
				String tabTagName = mainFragment.getmTabHost()
						.getCurrentTabTag();
				if (tabTagName.equals(MyShopTabFragment.class.getName())) {
					startActivityForResult(intent, 101);
				} else {
					startActivityForResult(intent, 1);
				}
			} catch (Exception e) {
				startActivityForResult(intent, 1);
			}
		}
	}

	/**
	 * Posts the token with fixed extra fields to the CAS endpoint. new Handler() binds to the
	 * calling thread's looper, so the reply is handled on that thread.
	 */
	public void logonCASbyTGC(String EMall_TGC) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("status", ""));
		params.add(new BasicNameValuePair("signFlag", "1"));
		params.add(new BasicNameValuePair("service", check_ticket_url));
		params.add(new BasicNameValuePair("tranData", ""));
		params.add(new BasicNameValuePair("merSignMsg", ""));
		params.add(new BasicNameValuePair("CASTGC", EMall_TGC));
		NetworkService.sendAsyncRequest(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String result = null;
				Intent intent;
				try {
					LogUtils.e("handleMessage", "CAS response received");
					result = msg.getData().getString("result");
					JSONObject jsonObject = new JSONObject(result);
					// RETCODE "2" is the only success case. The returned CASTGC replaces the
					// stored cookie, and the ticket goes to handler as what=100; subclasses may
					// replace that protected handler to consume it.
					if (jsonObject.getString("RETCODE").equals("2")) {
						String ticket = jsonObject.getString("ticket");
						String tgc = jsonObject.getString("CASTGC");
						// 替换EMall_TGC
						Util.synCookies(getActivity(),
								UrlStrs.CAS_URL_SERVICE, "CASTGC=" + tgc);
						LogUtils.d("CAS自动登陆完毕", "CAS自动登陆完毕");
						Message msg1 = handler.obtainMessage();
						msg1.what = 100;
						msg1.obj = ticket;
						handler.sendMessage(msg1);
					} else {
						intent = new Intent();
						intent.putExtra("isDireckBank", false);
						intent.setClass(getActivity(), LoginActivity.class);
						intent.setAction("noDireckBank");

						try {
							String tabTagName = mainFragment.getmTabHost()
									.getCurrentTabTag();
							if (tabTagName.equals(MyShopTabFragment.class
									.getName())) {
								startActivityForResult(intent, 101);
							} else {
								startActivityForResult(intent, 1);
							}
						} catch (Exception e) {
							startActivityForResult(intent, 1);
						}

					}
				} catch (Exception e) {
					// A null result, unparseable JSON or a missing key all end here and route to
					// the login screen using the same request-code rule.
					LogUtils.d("Exception CAS自动登陆失败", e.toString());
					intent = new Intent();
					intent.putExtra("isDireckBank", false);
					intent.setClass(getActivity(), LoginActivity.class);
					intent.setAction("noDireckBank");

					try {
						String tabTagName = mainFragment.getmTabHost()
								.getCurrentTabTag();
						if (tabTagName.equals(MyShopTabFragment.class.getName())) {
							startActivityForResult(intent, 101);
						} else {
							startActivityForResult(intent, 1);
						}
					} catch (Exception e1) {
						startActivityForResult(intent, 1);
					}
				}
			}

		}, UrlStrs.URL_COMPCISCODE, params);
	}

	/**
	 * Every method is empty in this class; subclasses can assign a different callback to this
	 * public field to act on proxy events.
	 */
	public NativeWebviewCommonProxy.CommonProxyCallBack commonProxyCallBack = new NativeWebviewCommonProxy.CommonProxyCallBack() {

		@Override
		public void webviewExecute(Bundle bundle) {

		}

		@Override
		public void showIndicator() {

		}

		@Override
		public void qrCodeInject(String callBackParam) {

		}

		@Override
		public void mobilelifeInject(Bundle bundle) {

		}

		@Override
		public void hideIndicator() {

			
		}
	};

	/**
	 * 获取返回过来的ticket，重新load页面
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 101 carries a ticket. Result code 10 instead sends message 0 to the
		// navigation service's portal inject handler, if it has one.
		if (resultCode == 101) {
			if (data != null) {
				Bundle extras = data.getExtras();
				String ticket = extras.getString("ticket");
				if (!"".equals(ticket)) {
					String url = "";
					// Joins the ticket with '&' when check_ticket_url already has a query, else
					// with '?': "a/b?x=1" gives "a/b?x=1&ticket=T". An empty check_ticket_url
					// falls back to the manual login URL.
					if (!"".equals(check_ticket_url)) {
						if (check_ticket_url.contains("?")) {
							url = check_ticket_url + "&ticket=" + ticket;
						} else {
							url = check_ticket_url + "?ticket=" + ticket;
						}
					} else {
						url = UrlStrs.URL_NAMUALLOGIN + "?ticket=" + ticket;
					}
					// Request code 2 hands the ticket to Util.malllogin instead of loading the URL
					// in the web view.
					if (requestCode == 2) {
						Util.malllogin(ticket, getActivity());
					} else if (webView != null) {
						LogUtils.i("SHEN", "1.url地址已生成");
						webView.loadUrl(url);
					}
				}
			}

		} else if(resultCode==10){
			if(navigationService.getPortalInjectHandler() != null){
			navigationService.getPortalInjectHandler().sendEmptyMessage(0);	
			}
		}
	}

	/**
	 * 从url中解析service参数作为check_ticket_url
	 */
	public void getCheckTicketUrlFromUrl(String url) {
		check_ticket_url = "";
		ArrayList<String> divArray = new ArrayList<String>(Arrays.asList(url
				.split("[?&]")));
		for (String strObject : divArray) {
			if (strObject.startsWith("service")) {
				ArrayList<String> signArray = new ArrayList<String>(
						Arrays.asList(strObject.split("=")));
				check_ticket_url = signArray.get(1);
				try {
					check_ticket_url = URLDecoder.decode(check_ticket_url,
							"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

}
