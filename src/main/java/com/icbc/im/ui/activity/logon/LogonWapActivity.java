/*
 * Opens a bank page or an e-mall page inside a WebView once a chain of server handshakes succeeds.
 * onCreate reads intent extras, and initData sets up the WebView and its two JavaScript bridges.
 * It then calls getSecureDataIM, except on the EMall path with no CASTGC cookie, where the login
 * window is shown instead. The IM server's reply feeds either the mall ticket requests
 * (gotoEmall*) or onLogonUniAuthOK's bank request, whose success loads a page through onGetUrlOK
 * or a ForwardConfig. Session values live in public static fields shared by every instance, and
 * each failure dialog calls clearCacheData before its button finishes the activity.
 */
package com.icbc.im.ui.activity.logon;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonSyntaxException;
import com.icbc.im.application.IMApp;
import com.icbc.im.constant.Constants;
import com.icbc.im.datastruct.ForwardConfig;
import com.icbc.im.datastruct.ValuePackage;
import com.icbc.im.pojo.HttpReqEntity;
import com.icbc.im.pojo.HttpRespEntity;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.BackThreadHttpServices;
import com.icbc.im.service.TransactionService;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.support.ICBCDialog;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.ICBCUtil;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.MResource;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游览手机银行页面
 */
public class LogonWapActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Bound in initView, so initView must run before initData configures it.
	 */
	private WebView mWapBrowser;

	/**
	 * Holds onGetUrlOK's argument so the UI-thread Runnable posted there can read it.
	 */
	private HashMap mWapCheckHashData;

	private String mCurrentFunction = null;
	/**
	 * 过滤白名单
	 */
	private final HashMap<String, Boolean> mFuncNoMap = new HashMap<String, Boolean>() {
		{
			// A funcNo found here is sent to the server as FuncNo "01" and loads a ForwardConfig;
			// after the bank reply, the page URL comes from that config instead of the server's
			// FuncUrl. For example, funcNo "13" sends "01".
			put("13", true);
		}
	};

	/**
	 * Starts as "" but becomes null when onCreate reads a missing "funcNo" extra;
	 * HashMap.containsKey(null) is then false, so getSecureDataIM sends FuncNo as null.
	 */
	private String mFuncNo = "";
	
	/**
	 * Null when the intent carries no "menuId" extra; stays "" on the EMall path, which never
	 * reads it.
	 */
	private String menuId="";
	
	private String isCredential ="";

	/** 第三方账号管理器中对应功能的参数配置, 仅登录第三方功能的时候使用 */
	private ForwardConfig forwardConfig = null;

	public String getMenuId() {
		return menuId;
	}
	
	public static final int PAYMENTPLATFORM_RELOGIN = 89;
	public static final int QRCODE_SCAN = 90;
	public static final int RETURN_BACK = 91;
	public static final int RETURN_TO_TARGET = 92;
	public static final int UKEY_SIGN = 93;
	public static final int QRCODE_INJECT = 94;
	public static final int MAP_NETINFO_DETAIL = 95; //查看分行明细
	
	public static final int MAP_NETINFO_FIRST_QUERY = 951; //首次查询的查看分行明细

	public static final int HIDE_INDICATOR = 96;
	public static final int SHOW_INDICATOR = 97;

	public static final int WEBVIEWHANDLER_CLEARCACHE = 98;
	public static final int WEBVIEWHANDLER_SETHEADER = 99;

	/**
	 * Static, so the values outlive this activity and are seen by every instance. onGetUrlOK and
	 * onLogonUniAuthOK assign the session ids, getSecureDataIM assigns ForwardUrl and
	 * FuncUrlIpPort, and clearCacheData blanks them on failure.
	 */
	public static String dse_sessionId = "";
	public static String wapAppServerid = "";
	public static String ForwardUrl = "";
	public static String FuncUrlIpPort = "";
	public static String tmpCisNo = "";
	public static String wapICBCUserID = "";
	/**
	 * clearCacheData does not reset this field, unlike the six fields above it.
	 */
	public static String custRealName = "";

	/**
	 * Created lazily by showProgressBar and set back to null by hideAllProgressBar, both on the UI
	 * thread.
	 */
	protected Dialog progressBar = null;

	/**
	 * These stay "" unless the channel flag is "EMall"; then each takes its extra and is null if
	 * that extra is missing, which checkEmallURL guards against.
	 */
	private String EMaill_ChannelFlag = "";
	private String EMaill_FunNo = "";
	private String EMaill_Url = "";
	private String EMaill_HomePageKW ="";
	private String EMaill_ErrorPageKW = "";
	private String EMaill_PhoneLoginKW = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The EMall channel (NativeWebViewCommonProxy.saveConfigForEMall) reads only its own extras. Otherwise menuId, funcNo and isCredential
		// are read, and any missing extra becomes null.
		EMaill_ChannelFlag = this.getIntent().getStringExtra("EMall_ChannelFlag");
		if("EMall".equals(EMaill_ChannelFlag)){
			EMaill_FunNo = this.getIntent().getStringExtra("EMall_FunNo");
			EMaill_Url = this.getIntent().getStringExtra("EMall_Url");
			EMaill_HomePageKW = this.getIntent().getStringExtra("EMall_HomePageKW");
			EMaill_ErrorPageKW = this.getIntent().getStringExtra("EMall_ErrorPageKW");
			EMaill_PhoneLoginKW = this.getIntent().getStringExtra("EMall_PhoneLoginKW");
			
		}else{
		menuId = this.getIntent().getStringExtra("menuId");
		mFuncNo = this.getIntent().getStringExtra("funcNo");
		isCredential = this.getIntent().getStringExtra("isCredential");
		}
		// Must exist before initData, which may post loginService.showLoginWindow() at once.
		loginService = new ICBCLoginService(this);
		initView();
		initData();
	}

	private void initView() {
		setContentView(MResource.getIdByName(this, "layout", "logon_wap_activity"));
		mWapBrowser = (WebView) findViewById(MResource.getIdByName(this, "id",
				"webview"));
	}

	private Handler handler;

	@SuppressLint("JavascriptInterface")
	private void initData() {
		// Created here on the UI thread and used only for the delayed login-window posts; it is
		// null until initData runs.
		handler = new Handler();
		WebViewRequestService webViewRequestService = new WebViewRequestService();
		mWapBrowser.setWebViewClient(webViewClient);
		WebSettings s = mWapBrowser.getSettings();
		s.setJavaScriptEnabled(true);
		s.setJavaScriptCanOpenWindowsAutomatically(true);
		mWapBrowser.addJavascriptInterface(
				webViewRequestService,
				"RequestService");

		NativeWebViewCommonProxy androidNativeProxy = new NativeWebViewCommonProxy();
		mWapBrowser.addJavascriptInterface(androidNativeProxy, "Native");
		
		// 0 is a fully transparent ARGB color, so the layout behind the page shows through until
		// content paints.
		mWapBrowser.setBackgroundColor(0);

		// 去掉保存密码和自动完成
		WebSettings webSettings = mWapBrowser.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		
		String UA = webSettings.getUserAgentString();
		// The default agent string is kept at the end and a client tag is put in front, e.g.
		// "ICBCAndroidBS <sdcName> <ver> fullversion:<ver> <default UA>", so pages can tell this
		// client apart.
		webSettings.setUserAgentString("ICBCAndroidBS "+Constants.IM_APP_SDC_NAME+" "+Constants.ClientVerName+" fullversion:"+Constants.ClientVerName+" "+ UA);
		if("EMall".equals(EMaill_ChannelFlag)){
			String cookies = CookieManager.getInstance().getCookie(Constants.EMALL_AUTH_URL);
			// 没有cookie时getCookie返回null
			if(cookies != null && cookies.indexOf("CASTGC") != -1){
				String[] tempStr = cookies.split(";");
				for(int i =0;i<tempStr.length;i++){
					String temp = tempStr[i];
					if(temp.indexOf("CASTGC=") != -1){
						EMaill_TGC = temp.substring(temp.indexOf("CASTGC="));
					}
				}
			}
			// Without a ticket cookie no server call is made; the login window appears after a
			// one-second delay instead.
			if(EMaill_TGC == null || "".equals(EMaill_TGC)){
				handler.postDelayed(new Runnable() {
					public void run() {
						loginService.showLoginWindow();
					}
				}, 1000);
			}else{
				getSecureDataIM();
			}
		}else{
		getSecureDataIM();
		}
	}

	/**
	 * 向IM服务器请求第三方认证数据
	 */
	public void getSecureDataIM() {
		// Builds the form the IM server needs to issue third-party auth data; the client
		// credential bytes are sent hex-encoded.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Channel", "IM");
		params.put("fCode", "I0004");
		params.put("IMUserid", Long.valueOf(IMApp.getInstance()
				.getSystemSetting().mAccountID).toString());
		params.put("Credential", LocalStringUtils.toHex(IMApp.getInstance()
				.getCinClientManager().getCredential()));
		// The FuncNo is chosen in priority order: a listed funcNo first, then the EMall function
		// number, and otherwise the raw funcNo extra.
		if(mFuncNoMap.containsKey(mFuncNo)){
			params.put("FuncNo", "01");
			forwardConfig = IMApp.getInstance().getPublicThirdAcountManager().getForwardConfig(mFuncNo);
		}else if("EMall".equals(EMaill_ChannelFlag)){
			params.put("FuncNo", EMaill_FunNo);
		}else{
		params.put("FuncNo", mFuncNo);
		}
	
		// Both branches set the static flag before the request; the success callback reads it to
		// choose an EMall route and clears it at the end.
		if("EMall".equals(EMaill_ChannelFlag)){
			haveLogonFlag = true;
			params.put("Sessionid",  "");
			params.put("Cisno", tmpCisNo);
			params.put("Url",  EMaill_Url);
		}else{
			haveLogonFlag = true;
			params.put("Sessionid",  "");
			params.put("Cisno", tmpCisNo);
		}
		params.put("ICBCUserid", wapICBCUserID);
		params.put("Deviceid", ICBCUtil.getIMDeviceId());
		// forwardConfig只在登录第三方功能时有值
		if (forwardConfig != null) {
			params.put("ChannelId", forwardConfig.getChannelId());
			
			if ("2".equals(forwardConfig.getForwardType())) {
				params.put("OperType", "1");
			} else if ("3".equals(forwardConfig.getForwardType())) {
				params.put("OperType", "2");
			}
		}
		params.put("CustType",IMApp.getInstance().getContactManager().getSelfCard().getCustomer_type());
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl(Constants.IM_SERVER_URL
				+ "/IMServiceServer/servlet/ThirdPartyServlet");
		req.setTransactionType(TransactionService.TransactionType.Normal);
		thisActivity.doAsync(req, null, new AsyncSuccessCallBack() {
			public void onCallBack(HttpRespEntity result) {
				// On EMall the reply goes straight to the mall ticket requests; the flag picks
				// creating a new ticket over validating an existing one.
				if("EMall".equals(EMaill_ChannelFlag)){
					if(haveLogonFlag){
						gotoEmallAndCreateTGC(result);
					}else{
						gotoEmallAndWithTGC(result);
					}
				}else{
				String sNeedLogInFlag = (String) result
						.getStringValue("NeedLogInFlag");
				// A reply asking for logon shows the login window after one second and returns
				// before haveLogonFlag is cleared.
				if ("1".equals(sNeedLogInFlag)) {
					handler.postDelayed(new Runnable() {
						public void run() {
							loginService.showLoginWindow();
						}
					}, 1000);

					return;
				}

				IMLog.i("logon ret received");
				String CheckCredResult = (String) result
						.getStringValue("CheckCredFlag");
				// Only CheckCredFlag "1" with ForwardFlag "1" continues. The two URLs are stored
				// in statics before onLogonUniAuthOK because it posts to ForwardUrl and onGetUrlOK
				// prefixes FuncUrlIpPort.
				if ("1".equals(CheckCredResult)) {
					String ForwardFlag = (String) result
							.getStringValue("ForwardFlag");
					if ("1".equals(ForwardFlag)) {
						// ok,进行银行认证
						ForwardUrl = (String) result
								.getStringValue("ForwardUrl");
						FuncUrlIpPort = (String) result
								.getStringValue("FuncUrlIpPort");
						try {
							onLogonUniAuthOK(result);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					} else {
						{
							// Permission refusal: the cached session is wiped first, then the
							// dialog's OK button closes the screen.
							clearCacheData();
							AlertDialog MessageDialog = ICBCDialog
									.getMessageDialog(thisActivity, "您的权限不足！");
							
							MessageDialog.setButton(DialogInterface.BUTTON_POSITIVE,
									"确定",
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											finish();
										}
									});
							MessageDialog.show();
							return;
						}
					}

				} else {
					{
						clearCacheData();
						AlertDialog MessageDialog = ICBCDialog
								.getMessageDialog(thisActivity, "鉴权失败");
						
						MessageDialog.setButton(DialogInterface.BUTTON_POSITIVE,
								"确定",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										finish();
									}
								});
						MessageDialog.show();
						return;
					}
				}
				}
				// Reached on the EMall path and after a forward hand-off; every dialog branch
				// above returns before this line.
				haveLogonFlag = false;

			}
		}, new AsyncFailedCallBack() {
			public void onCallBack(HttpRespEntity result) {
				// A transport failure also clears the shared flag and session statics before the
				// closing dialog.
				haveLogonFlag = false;
				clearCacheData();
				AlertDialog MessageDialog = ICBCDialog
						.getMessageDialog(thisActivity, "手机银行统一认证异常！");
				
				MessageDialog.setButton(DialogInterface.BUTTON_POSITIVE,
						"确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
				MessageDialog.show();
			}
		});

	}


	@Override
	protected void leftTopReturn() {
		finish();
	}

	public void onLogonOK(HttpRespEntity data) {

	}

	public void onLogonFailed(ValuePackage data) {
		ToastUtils.showShortToast(this, "登录失败");
	}

	/**
	 * May be called from a network callback, so the WebView work is posted to the UI thread.
	 * Example: FuncUrlIpPort "<host>" and FuncUrl "/p?x=1" load
	 * "<host>/p?x=1&dse_sessionId=S&wapAppServerid=A"; FuncUrl is expected to carry its own "?".
	 */
	public void onGetUrlOK(HashMap data) {
		mWapCheckHashData = data;
		runOnUiThread(new Runnable() {
			public void run() {
				loginService.hideLoginWindow(true);
				HashMap opdata = (HashMap) mWapCheckHashData.get("opdata");
				HashMap mParameter = (HashMap) mWapCheckHashData.get("parameter");
				// Saved in statics so later requests such as clearWapSessionBegin can send the
				// same session.
				dse_sessionId = (String) mParameter.get("dse_sessionId");
				wapAppServerid = (String) mParameter.get("serverId");
				String url = FuncUrlIpPort + opdata.get("FuncUrl")
						+ "&dse_sessionId=" + dse_sessionId
						+ "&wapAppServerid=" + wapAppServerid;
				mWapBrowser.loadUrl(url);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideAllProgressBar();
	}

	/**
	 * Null data is ignored. tranErrCode "1000" keeps the cached session and re-shows the login
	 * window after 500 ms. Any other code, null included, clears the cache and shows it in the
	 * dialog; null prints as "null".
	 */
	public void onGetUrlFailed(HashMap data) {
		if (data != null) {
			String sTranErrCode = (String) data.get("tranErrCode");
			if ("1000".equalsIgnoreCase(sTranErrCode)) {
				ToastUtils.showShortToast(this, "你的登录已过期，请重新登录，谢谢！");
				handler.postDelayed(new Runnable() {
					public void run() {
						loginService.showLoginWindow();
					}
				}, 500);
				
			} else {
				clearCacheData();
				AlertDialog MessageDialog = ICBCDialog
						.getMessageDialog(thisActivity, "连接手机银行失败，错误码是："
								+ sTranErrCode);
				
				MessageDialog.setButton(DialogInterface.BUTTON_POSITIVE,
						"确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
				MessageDialog.show();
			}
		}
	}

	/**
	 * Does nothing for null data. It relays the IM server's encTranData and merSignMsg (sent as
	 * encSignMsg) to ForwardUrl with the cached cisno and session id.
	 */
	public void onLogonUniAuthOK(HttpRespEntity data) {
		if (data != null) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("netType", "23_1");
			params.put("token", "F-MIMS");
			params.put("inUdid", ICBCUtil.getDeviceId());
			params.put("encTranData", (String) data
					.getStringValue("encTranData"));
			params.put("encSignMsg",
					(String) data.getStringValue("merSignMsg"));
			params.put("forceFlag", "0");
			params.put("cisno", tmpCisNo);
			params.put("sessionid", dse_sessionId);
			params.put("RETUAN_PACKAGE_TYPE", "2");
			HttpReqEntity req = new HttpReqEntity();
			req.setReqParams(params);
			req.setUrl(ForwardUrl);
			req.setTransactionType(TransactionService.TransactionType.Normal);
			thisActivity.doAsync(req, null, new AsyncSuccessCallBack() {
				public void onCallBack(HttpRespEntity result) {
					// The toast and spinner removal happen before SuccessFlag is checked, so they
					// follow any reply that reaches this callback.
					ToastUtils.showShortToast(thisActivity, "连接手机银行成功！");
					hideAllProgressBar();
					IMLog.i("logon ret received");
					HashMap optHashMap = (HashMap) result.getResultHashMap()
							.get("opdata");
					String SuccessFlag = (String) optHashMap
							.get("SuccessFlag");
					if ("1".equals(SuccessFlag)) {
						// ok,进行手机银行登录
						if(mFuncNoMap.containsKey(mFuncNo)){
							HashMap mParameter = (HashMap) result.getResultHashMap().get("parameter");
							dse_sessionId = (String) mParameter.get("dse_sessionId");
							wapAppServerid = (String) mParameter.get("serverId");
							loginService.hideLoginWindow(true);
							String url = forwardConfig.getForwardServer() + forwardConfig.getForwardTarget();
							mWapBrowser.loadUrl(url);
						}else{
							// Other functions build their URL from FuncUrlIpPort plus the reply's
							// FuncUrl in onGetUrlOK.
							onGetUrlOK(result.getResultHashMap());
						}
						
					} else {
						// 身份认证失败，清除缓存数据
						hideAllProgressBar();
						clearCacheData();
						AlertDialog MessageDialog = ICBCDialog
								.getMessageDialog(thisActivity, "身份认证失败！");
						
						MessageDialog.setButton(
								DialogInterface.BUTTON_POSITIVE,
								"确定",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										finish();
									}
								});
						MessageDialog.show();
					}
				}
			}, new AsyncFailedCallBack() {
				public void onCallBack(HttpRespEntity result) {
					hideAllProgressBar();
					clearCacheData();
					AlertDialog MessageDialog = ICBCDialog
							.getMessageDialog(thisActivity, "连接手机银行失败！");
					
					MessageDialog.setButton(DialogInterface.BUTTON_POSITIVE,
							"确定",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							});
					MessageDialog.show();
				}
			});
		}
	}

	/**
	 * One dialog is reused: content only takes effect when the dialog is created, so a later call
	 * shows the earlier text until hideAllProgressBar nulls it.
	 */
	protected void showProgressBar(final String content) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (progressBar == null) {
					progressBar = DialogFactory
							.createIndeterminateProgressDialog(
									LogonWapActivity.this, null, content,
									true, true);
				}
				progressBar.show();
			}

		});
	}

	/**
	 * Nulling the field lets the next showProgressBar build a new dialog with fresh text.
	 */
	protected void hideAllProgressBar() {
		try {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (progressBar != null) {
						progressBar.dismiss();
						progressBar = null;
					}
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Static, so it resets the session for every instance; custRealName and haveLogonFlag are left
	 * as they are.
	 */
	public static void clearCacheData() {
		dse_sessionId = "";
		wapAppServerid = "";
		ForwardUrl = "";
		FuncUrlIpPort = "";
		tmpCisNo = "";
		wapICBCUserID = "";
	}

	private void clearWapSession() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				getWapURl();
			}
		});
	}

	/*************** 处理wap端url *****************/

	private void getWapURl() {
		// Asks for every THIRDPARTYSETTING parameter in one page; the page size of 999999 stands
		// in for "all rows".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Channel", "IM");
		params.put("fCode", "I0006");
		params.put("parabcode", "THIRDPARTYSETTING");
		params.put("Page", "1");
		params.put("PageSize", "999999");
		params.put("RETUAN_PACKAGE_TYPE", "1");
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl(Constants.IM_SERVER_URL
				+ "/IMServiceServer/servlet/ThirdPartyServlet");

		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req,
				null, new AsyncSuccessCallBack() {
					public void onCallBack(HttpRespEntity result) {
						try {
							String retJsonString = result
									.getStringValue("RETUAN_JSON_STRING");
							JSONObject rootJSON = new JSONObject(retJsonString);
							JSONObject privateJSON = rootJSON
									.getJSONObject("PRIVATE");
							JSONArray recordJSONArray = privateJSON
									.getJSONArray("Record");
							String sIPUrl = "";
							String sUrl = "";
							for (int i = 0; i < recordJSONArray.length(); i++) {
								JSONObject recordJSON = recordJSONArray
										.getJSONObject(i);
								String parabcode = (String) recordJSON
										.getString("parabcode");
								String paralcode = (String) recordJSON
										.getString("paralcode");
								String paravalue = (String) recordJSON
										.getString("paravalue");
								// Of the returned records, only two parameter codes matter; if a
								// code repeats, the last record wins.
								if ("THIRDPARTYSETTING".equals(parabcode)
										&& "WAPFUNCURL".equals(paralcode)) {
									sIPUrl = paravalue;
								}else if ("THIRDPARTYSETTING".equals(parabcode)
										&& "ANDROIDWAPSIGNSERVLET"
												.equals(paralcode)) {
									sUrl = paravalue;
								}
							}
						
							// Both values are required. Example: base "<base>" and sign URL
							// "/sign?a=1&b=2" give target "<base>/sign", and the full sign URL is
							// passed on for its query pairs.
							if (!"".equals(sIPUrl) && !"".equals(sUrl)) {
								sIPUrl += sUrl.substring(0, sUrl.indexOf("?"));
								clearWapSessionBegin(sIPUrl, sUrl);
							}
						
						} catch (JSONException e) {
							// Malformed JSON is only printed; no session-clearing request is sent.
							e.printStackTrace();
						}
					}
				}, null);
		asyncHttpTask.doExcute();
	}

	private void clearWapSessionBegin(String sIPUrl, String sUrl) {
		// Each "key=value" pair from the query becomes a form field, e.g. "a=1" becomes a:1. The
		// session ids added next override any same-named pair, and the reply is ignored.
		ArrayList<String> list = LocalStringUtils.subURL(sUrl);
		HashMap<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < list.size(); i++) {
			String[] value = list.get(i).split("=");
			params.put(value[0], value[1]);
		}
		params.put("dse_sessionId", dse_sessionId);
		params.put("wapAppServerid", wapAppServerid);
		params.put("RETUAN_PACKAGE_TYPE", "2");
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl(sIPUrl);
		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req,
				null, new AsyncSuccessCallBack() {
					@Override
					public void onCallBack(HttpRespEntity result) {
					}

				}, null);
		asyncHttpTask.doExcute();
	}

	public ICBCLoginService loginService;
	private String EMaill_TGC = "";
	public static boolean haveLogonFlag = false;

	private Handler loginHandler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			HashMap<String, String> _result = (HashMap<String, String>) data
					.getSerializable("result");
			ICBCLoginService.LoginResult result = (ICBCLoginService.LoginResult) msg.obj;

			switch (result) {
			default:
				break;
			}
		}
	};

	/**
	 * Sends the IM server's signed payload to the mall's logon endpoint to get a new ticket.
	 */
	private void gotoEmallAndCreateTGC(HttpRespEntity data){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tranData", (String) data.getStringValue("encTranData"));
		params.put("merSignMsg", (String) data.getStringValue("merSignMsg"));
		params.put("RETUAN_PACKAGE_TYPE", "1");
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		// The reply's CASTGC is kept as the cookie that onCreate looks for, and the mall is opened.
		String tempURL = Constants.EMALL_AUTH_URL + "/eBankpLogin";
		req.setUrl(tempURL);
		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req,
				null, new AsyncSuccessCallBack() {
					public void onCallBack(HttpRespEntity result) {
						// The cookie is stored under the same URL that initData reads, so the next
						// EMall visit finds CASTGC and skips the login window.
						CookieManager.getInstance().setCookie(Constants.EMALL_AUTH_URL, "CASTGC=" + result.getStringValue("CASTGC"));
						forwardEmall();
					}
				}, emallFailed);
		asyncHttpTask.doExcute();
	}
	
	/**
	 * Sends the same payload to the mall's ticket-validation endpoint. No cookie is written, and
	 * success simply opens the mall.
	 */
	private void gotoEmallAndWithTGC(HttpRespEntity data){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tranData", (String) data.getStringValue("encTranData"));
		params.put("merSignMsg", (String) data.getStringValue("merSignMsg"));
		params.put("RETUAN_PACKAGE_TYPE", "1");
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		String tempURL = Constants.EMALL_AUTH_URL + "/ticketValidate.ajax";
		req.setUrl(tempURL);
		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req,
				null, new AsyncSuccessCallBack() {
					public void onCallBack(HttpRespEntity result) {
						forwardEmall();
					}
				}, emallFailed);
		asyncHttpTask.doExcute();
	}

	/** A refused ticket ends the wait, as a failed bank connection does. */
	private final AsyncFailedCallBack emallFailed = new AsyncFailedCallBack() {
		// Unlike the bank failure paths, this one leaves the static session values and the
		// activity as they are; only the spinner and a toast change.
		public void onCallBack(HttpRespEntity result) {
			hideAllProgressBar();
			ToastUtils.showShortToast(thisActivity, "连接手机银行失败！");
		}
	};

	/** With the ticket, the wait ends and the mall's page opens in this screen's browser. */
	private void forwardEmall(){
		// Called from network callbacks, so the WebView load is posted to the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				hideAllProgressBar();
				mWapBrowser.loadUrl(EMaill_Url);
			}
		});
	}

	/**
	 * The mall's phone logon page asks for the bank logon again; its home or error page ends the
	 * visit, as they close the chat's web page (WebViewActivity).
	 */
	private void checkEmallURL(String tempURL) {
		// The phone-logon keyword is checked first, so a URL matching both it and an exit keyword
		// shows the login window. An empty keyword matches every URL, because indexOf("") returns
		// 0.
		if (EMaill_PhoneLoginKW != null && tempURL.indexOf(EMaill_PhoneLoginKW) != -1) {
			loginService.showLoginWindow();
		} else if ((EMaill_HomePageKW != null && tempURL.indexOf(EMaill_HomePageKW) != -1)
				|| (EMaill_ErrorPageKW != null && tempURL.indexOf(EMaill_ErrorPageKW) != -1)) {
			finish();
		}
	}

	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load every URL itself, even one that just triggered
			// finish() or the login window.
			if ("EMall".equals(EMaill_ChannelFlag)) {
				checkEmallURL(url);
			}
			return false;
		}
	};

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Exposed to page script as "RequestService". Only "menu", in any case, closes the screen;
	 * null or any other action does nothing, and exceptions are swallowed.
	 */
	private class WebViewRequestService {

		@JavascriptInterface
		public void execute(String action) {
			try {
				if (!"".equals(action) && "menu".equalsIgnoreCase(action)) {
					thisActivity.finish();
				}
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Exposed as "Native". returnType is private and unannotated, so script reaches it only
	 * through the three annotated wrappers.
	 */
	private class NativeWebViewCommonProxy {
		@JavascriptInterface
		public void execute(String action) {
			try {
				if (!"".equals(action) && "menu".equalsIgnoreCase(action)) {
					thisActivity.finish();
				}
			} catch (Exception e) {
			}

		}

		private void returnType(String action) {
			// The three known actions all end the same way, by finishing the activity; any other
			// string is ignored.
			if ("back".equalsIgnoreCase(action)) {
				thisActivity.finish();
			} else if ("menu".equalsIgnoreCase(action)) {
				thisActivity.finish();
			} else if ("login".equalsIgnoreCase(action)) {
				thisActivity.finish();
			}
		}

		/**
		 * returnBack
		 * */
		@JavascriptInterface
		public void returnBack() {
			returnType("back");

		}

		/** returnMenu */
		@JavascriptInterface
		public void returnMenu() {
			returnType("menu");
		}

		/** returnLogin */
		@JavascriptInterface
		public void returnLogin() {
			returnType("login");
		}

		@JavascriptInterface
		public void goBack() {
			thisActivity.finish();
		}

	}

}
