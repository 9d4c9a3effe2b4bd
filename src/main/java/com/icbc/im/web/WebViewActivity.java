/*
 * Runs an in-app browser screen around a CustomWebView. onCreate reads the target URL and flags
 * from the launching Intent, builds the views, may rewrite the URL to carry an encrypted user id,
 * and then loads it. The WebViewClient takes over navigation: it re-routes, closes the page, or
 * reloads with an extra header. The WebChromeClient turns JavaScript prompt() calls into native
 * commands, picked by the prompt message and a JSON payload. A loading popup shows when a page
 * starts and hides when it finishes, or after a 15-second timer. The bottom buttons forward,
 * collect or reload the shared field mUrl, which every navigation callback overwrites.
 */
package com.icbc.im.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.icbc.component.webview.CustomWebView;
import com.icbc.im.application.IMApp;
import com.icbc.im.constant.Constant_ArrayData;
import com.icbc.im.constant.Constants;
import com.icbc.im.dao.SystemParamDAO;
import com.icbc.im.datastruct.ForwardConfig;
import com.icbc.im.datastruct.PersonalCollection;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageICBCImageText;
import com.icbc.im.datastruct.message.MessageICBCLinkMessage;
import com.icbc.im.manager.CommonUtilityManager;
import com.icbc.im.manager.ContactPublicMessageOperateManager;
import com.icbc.im.manager.PersonalCollectionManager;
import com.icbc.im.manager.SessionManager;
import com.icbc.im.manager.SystemParamManager;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.ICBCLaunchAppServices;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.ICBCUtil;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.MResource;
import com.icbc.im.utils.NativeWebViewCommonProxyTest;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.mims.thirdparty.filter.util.MimsDes;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the share SDK's response callback so that share results come back to this screen
 * through onResponse.
 */
@SuppressLint("DefaultLocale")
public class WebViewActivity extends BaseActivity implements IWeiboHandler.Response{
	/**
	 * Intent extra key for mICBCFlag. When the extra is absent the flag defaults to true, which
	 * hides the top title bar and makes shouldOverrideUrlLoading skip its header-reloading branch.
	 */
	public static final String ICBC_URL_FALG = "icbc_url_flag";
	public static final String FROM_WEBVIEW_FLAG = "fromwebview";
	/** 关闭按钮 */
	private Button mCloseBtn;
	/** 转发按钮 */
	private Button mForwardBtn;
	/** 收藏按钮 */
	private Button mCollectBtn;
	/** 刷新按钮 */
	private Button mRefreshBtn;
	/** 加载url页面控件 */
	private CustomWebView mWebView;
	/** 顶部工具条控件 */
	private RelativeLayout mTopTitleView;
	/** 分享界面控件 */
	private GridView mShareGridView;
	/**
	 * Container of the share grid. The forward button toggles it, and the back key or
	 * leftTopReturn closes it before any history navigation happens.
	 */
	private LinearLayout ll_webview_sharegrid;

	/** 加载小菊花 */
	private PopupWindow mPopupWindow;
	/** 计时器 */
	private Timer mForceCloseTimer;
	/** 加载的url */
	private String mUrl;
	/**
	 * Value of the "shareflagonclick" extra. When it is non-empty, every onPageFinished clicks the
	 * forward button from code, so the share grid toggles after each page load.
	 */
	private String shareflag;
	/** 系统的公共管理类 */
	private CommonUtilityManager mCommonUtilityManager;
	/** 是否是工行内部的网站 */
	private boolean mICBCFlag;
	/** 动画 */
	private Animation animationIn;
	private Animation animationOut;
	
	/**  图片地址，用于转发  */
	private String imageURL;
	/** 是否支持分享，1：支持 */
	private String mShareFlag = "1";
	/**功能号**/
	private String mFuncNo;
	/**
	 * Last title reported by onReceivedTitle, untruncated. It becomes the forwarded link title,
	 * and collect() replaces it with a default when it is empty.
	 */
	private String mTitleStr;
	/**
	 * Article entry resolved by getMessageForStatistic. When non-null it enables the complaint
	 * item in showMoreWindow and the statistics call in collect().
	 */
	private MessageICBCLinkMessage mLinkMsg = null;
	/**
	 * Source value from the Intent, -1 when absent. It is passed unchanged into the operation
	 * statistics.
	 */
	private long mSource = -1;
	/**
	 * Set by updateCollectButton from getCurrentCollectPage. -1 means the current mUrl is not in
	 * the user's collection.
	 */
	private long mCollectId;
	
	/**
	 * Name of the private SharedPreferences file. It holds "nativeBackUrl" and any keys written by
	 * saveNativeBackUrl.
	 */
	public static final String preferenceName = "webUrl";
	/** 电子商城客户端标识   start */
	private String  eMall_CookieKW;
	private String  eMall_ErrorPageKW;
	private String  eMall_PhoneLoginKW;
	/**
	 * Substrings matched against every raw navigated URL. When a URL contains the home-page or
	 * error-page keyword the activity finishes instead of loading it. These fields are null when
	 * the Intent lacks them, which turns the checks off.
	 */
	private String  eMall_HomePageKW;
	/**
	 * When this equals "EMall", onCreate forces mShareFlag to "0", so forwarding and collecting
	 * only show a tip.
	 */
	private String  EMall_ChannelFlag;
	/** 电子商城客户端标识   end */
	
	String actUrl = SystemParamManager.getSystemParamFromCommonDB("URLSETTING", "ACTIVITYHTTPURL");
	
	/**
	 * Created on the first JavaScript prompt of any kind, using the mUrl of that moment. It keeps
	 * that URL even after later navigation.
	 */
	private com.icbc.im.utils.NativeWebViewCommonProxy androidNativeProxy;
	/**
	 * Created lazily by the keyboard prompts "callsoftKeyBoard" and "hideSystemKeyBoard", and then
	 * reused.
	 */
	private ExtendNativeWebViewProxy extendNativeWebViewProxy;
	/**
	 * Created lazily on the first prompt. It serves the "saveThirdApp" command with the prompt's
	 * default value.
	 */
	private NativeWebViewPortalRequestProxy nativeWebViewPortalRequestProxy;
	
	/** Progress dialog **/
	protected Dialog progressBar = null;
	/**
	 * Created with the activity on the main thread. Runnables posted to it, such as the indicator
	 * auto-hide, therefore run on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Read when the activity object is constructed, before onCreate runs. Later changes to the
	 * logon setting are not reflected here.
	 */
	String sCisno = IMApp.getInstance().getSystemSetting().mLogonCis;
	String sIMUserId = String.valueOf(IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
	/**
	 * JavaScript function name given as the optional third argument of a DataConfigServiceServer
	 * call. It is reused by ServerPostDataEncrypt, the date picker and onActivityResult. If a
	 * later call omits it, the previous name stays.
	 */
	private String callBackName;
	private AsyncSuccessCallBack callbak;
	/**
	 * These three flags record the boolean extras returned for request codes 666, 667 and 668 in
	 * onActivityResult.
	 */
	private boolean logonOkFlag;
	private boolean gestureLogonOkFlag;
	private boolean gestureSetOkFlag;
	
	/**
	 * Prompt message that routes a prompt into the JSON dispatcher in onJsPrompt. The prompt's
	 * default value must then be an object with "obj", "func" and an optional "args" array.
	 */
	public static final String JAVASCRIPT_COMMON_VALUE_KEYWORD = "callNativeMethod";
	public static final String JAVASCRIPT_COMMON_VALUE_OBJECT = "obj";
	public static final String JAVASCRIPT_COMMON_VALUE_FUNCTION = "func";
	public static final String JAVASCRIPT_COMMON_VALUE_ARGS = "args";
	
	/**
	 * Receives HandleType values from the NativeWebViewCommonProxyTest bridge, which is installed
	 * only when funcNo is "64". msg.obj must be a HandleType, because the switch casts it
	 * directly.
	 */
	private Handler mCurrentextendHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch ((NativeWebViewCommonProxyTest.HandleType)msg.obj) {
			case SHOW_INDICATOR:
				showIndicator();
				break;
			case HIDE_INDICATOR:
				hideIndicator();
				break;
			// Asks whether to hand the task over to the full mobile banking app. The dialog is not
			// cancelable, so the user must choose one of its two buttons.
			case CANNOTOPEN:
				AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
				builder.setTitle("中国工商银行")
				.setMessage("对不起哦，工银融e联还在成长，您要使用工行手机银行完成此功能吗？")
				.setIcon(MResource.getIdByName(WebViewActivity.this, "drawable", "small_icon")) 
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Any exception from launching the other app is swallowed, so the dialog
						// just closes.
						try {
							//打开手机银行全版本及结束本页面
							ICBCLaunchAppServices.launchFullVersionAppAndFinishActivity(thisActivity);
						} catch (Exception e) {
						}
					}
				}).setNeutralButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
						dialog.dismiss();
					}
				});
				builder.setCancelable(false);
				builder.create();
				builder.show();
				break;
			default:
				break;
			}
		};
	};

	
	/** 检测视图是否合法的监听器 */
	private CommonUtilityManager.ViewValidListener mViewValidListener = new CommonUtilityManager.ViewValidListener() {
		// Called by CommonUtilityManager after isProhibitHttpUrl judges a URL, possibly off the UI
		// thread. That is why the dialog is built in runOnUiThread, and why the finishing check is
		// repeated inside, since the activity may finish in between.
		@Override
		public void prohibitVisit(String sInUrl) {
			// 禁止访问
			// 不用判断最后网页状态是否已经加载完成、对话框是否显示出来，统一在线程中判断
			if ((thisActivity != null) && (!thisActivity.isFinishing())) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Any open progress dialog is dismissed first, so it cannot cover the
						// block notice.
						hideAllProgressBar();
						if ((thisActivity != null) && (!thisActivity.isFinishing())) {
							LayoutInflater factory = LayoutInflater.from(WebViewActivity.this);
							final View alertDialogView = factory.inflate(MResource.getIdByName(WebViewActivity.this, "layout", "alertdialog_onebutton_layout"), null);
							
							TextView textView = ((TextView) alertDialogView.findViewById(MResource.getIdByName(WebViewActivity.this, "id", "alertdialog_onebutton_textview")));
							Button okButton = ((Button) alertDialogView.findViewById(MResource.getIdByName(WebViewActivity.this, "id", "alertdialog_onebutton_sure")));
							
							textView.setText("禁止访问该地址");
	
							AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
							final AlertDialog dialog = builder.create();
							// Outside touches are ignored. The OK button, which finishes the whole
							// activity, is the way the code offers to leave the blocked page.
							dialog.setCanceledOnTouchOutside(false);
							dialog.setView(alertDialogView, 0, 0, 0, 0);
							
							// 不用判断最后网页状态是否已经加载完成、对话框是否显示出来，统一在线程中判断
							if ((thisActivity != null) && (!thisActivity.isFinishing())) {
								dialog.show();
								okButton.setOnClickListener(new android.view.View.OnClickListener() {
									@Override
									public void onClick(View v) {
										WebViewActivity.this.finish();
									}
								});
							}
						}
					}
				});
			}
		}

		// Nothing happens for allowed URLs, because every caller issues the load right after
		// requesting the check.
		@Override
		public void permitVisit(String sInUrl) {

		}

	};
	
	/**
	 * Downloads are not handled in the WebView. The URL goes to whichever app handles ACTION_VIEW
	 * for it, such as a browser.
	 */
	private DownloadListener ICBCWebViewDownloadListener = new DownloadListener() {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	};
	
	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view,String url) {

			
			// mUrl is overwritten before it is trimmed. Later forward and collect actions use the
			// trimmed value, while the keyword checks below still use the raw url.
			mUrl = url;
			
			if (!TextUtils.isEmpty(mUrl)) {
				Pattern p = Pattern
						.compile(
								"((http|ftp|https)://)?(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?",
								Pattern.CASE_INSENSITIVE);
				Matcher matcher = p.matcher(mUrl);
				if (matcher.find()) {
					int urlstart = matcher.start();
					int urlend = matcher.end();
					mUrl = mUrl
							.toString().substring(urlstart, urlend);
				}

			}
			String subUrl = "";
			if (mUrl.startsWith("http://")) {
				subUrl = mUrl.substring(7);
			} else if (mUrl.startsWith("https://")) {
				subUrl = mUrl.substring(8);
			}
			// Activity pages get the encrypted user id added by addThirdPartyActivity, which
			// rewrites mUrl. The rewritten URL is loaded here and the original navigation is
			// cancelled.
			if(subUrl.startsWith(actUrl)){
				addThirdPartyActivity(mUrl);
				mWebView.loadUrl(mUrl);
				return true;
			}

			if(null != eMall_HomePageKW && url.indexOf(eMall_HomePageKW) != -1){
				finish();
				return true;
			}
			if(null != eMall_ErrorPageKW && url.indexOf(eMall_ErrorPageKW) != -1){
				finish();
				return true;
			}
			
			// A pseudo-URL that pages use to step back in history instead of navigating.
			if(url.indexOf("native://goBack") != -1){
				mWebView.goBack();
				return true;
			}
			
			// Pages not flagged as internal are reloaded by hand on every navigation, carrying the
			// HTTP_X_WAP_PROFILE header. The block check is requested first. This branch always
			// returns true, so the package-name check below applies only to internal pages.
			if (!mICBCFlag) {
				// 设置访问地址类型

				Map<String, String> extraHeaders = new HashMap<String, String>();  
				extraHeaders.put("HTTP_X_WAP_PROFILE", "icbc");  
				
				mWebView.getSettings().setUseWideViewPort(true);  
				mWebView.getSettings().setLoadWithOverviewMode(true);  
				// 判断是否禁止用户访问
				mCommonUtilityManager.isProhibitHttpUrl(mUrl);

				
				// The branch-map page is the one exception that is loaded without the extra
				// header, both here and in onCreate.
				if (mUrl.endsWith("WapDynamicSite/EBDP/Maps/BranchMap.aspx")) {
					mWebView.loadUrl(mUrl);
				}else{
					mWebView.loadUrl(mUrl,extraHeaders);
				}
				return true;
			}
			// URLs naming the client package are handed to another app through ACTION_VIEW. A
			// failure to start it is only logged, and the WebView still does not load the URL.
			if (url.indexOf("com.icbc.androidclient") != -1) {
				try {
					Uri uri = Uri.parse(url);
					Intent intent= new Intent(Intent.ACTION_VIEW,uri);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}


			
			// Returning false lets the WebView load the URL itself, with no extra headers.
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Each page start shows the indicator and re-arms its 15-second auto-hide timer.
			showIndicator();
			mUrl = url;
			super.onPageStarted(view, url, favicon);
		}
		
		// Splits the query after the first '?' on '&' and then on '='. For example, "p?x=1&y=2"
		// gives {x=1, y=2}. It returns null when there is no '?'. Every pair must contain '=',
		// because index 1 is read unconditionally.
		private HashMap<String, String> getURLParams(String urls) {  
			HashMap<String, String> params = null;  
			   
			if(!TextUtils.isEmpty(urls) && urls.contains("?")){
			    params = new HashMap<String, String>();  
		        int wenhaoIndex = urls.indexOf("?");  
		           
		        String[] args = urls.substring(wenhaoIndex +1 ).split("&");  
		           
		        for(String arg : args)  
		        {  
		            String[] subpamras = arg.split("=");  
		               
		            params.put(subpamras[0], subpamras[1]);  
		        }  
			}  
		    return params;  
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			hideIndicator();
			mUrl = url;
			
			// Marks the local asset page that onReceivedError loads. While it is shown, forward,
			// collect and refresh stay disabled, so the error page itself cannot be shared or
			// saved.
			if ("file:///android_asset/webviewerrorpage.html".equals(url)) {
				disableFunction();
			} else {
				enableFunction();
			}
			
			// With the shareflagonclick extra set, every finished load toggles the share grid
			// through the forward button's own listener.
			if(shareflag!=null&&shareflag.length()>0){
				mForwardBtn.performClick();
			}

		}

		// A failing URL that ends with the mall package file is opened in a new task by an
		// external viewer, so it can be downloaded. Any other error replaces the content with the
		// local error page, which onPageFinished then recognises.
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if(failingUrl!=null&&failingUrl.endsWith("ICBCMall.apk")){
				Uri uri = Uri.parse(failingUrl);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);

			}else{
			mWebView.loadUrl("file:///android_asset/webviewerrorpage.html");
			}
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// 证书校验失败时不继续加载
			handler.cancel();
		}
		
	};
	
	/**
	 * Created in onCreate, and also created in onJsPrompt if it is still null. Both the bridge
	 * name and the prompt commands use it.
	 */
	private NativeWebViewDatePickerProxy datePickerNativeProxy;
	
	private WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			mTitleStr = title;
			/** 工行内部网站不显示顶部标题 */
			if (!mICBCFlag) {
				// 设置加载的标题
				TextView titleView = (TextView) findViewById(MResource
						.getIdByName(WebViewActivity.this,
								"id",
								"webview_title_textview"));
				String titleSmall;
				if (!TextUtils.isEmpty(title) && (titleView != null)) {
					if (title.length() >= 7) {
						titleSmall = title.substring(0, 7) + "...";
					}else{
						titleSmall = title;
					}
					titleView.setText(titleSmall);
				}
			}
		}
		
		// Bridges page JavaScript to native code through prompt(). The message selects a command,
		// defaultValue carries its argument, and result.confirm(value) becomes the prompt's return
		// value in the page. Every handled path ends with confirm or cancel and returns true, so
		// the page's prompt call is released.
		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			// The common, date-picker and portal proxies are created on the first prompt of any
			// kind, even one that ends up handled by the default chrome behaviour.
			if(androidNativeProxy == null){
				androidNativeProxy = new com.icbc.im.utils.NativeWebViewCommonProxy((WebViewActivity) thisActivity,mUrl);
			}
			
			if (datePickerNativeProxy == null) {
				datePickerNativeProxy = new NativeWebViewDatePickerProxy(thisActivity, mWebView);
			}
			
			if(nativeWebViewPortalRequestProxy == null){
				nativeWebViewPortalRequestProxy = new NativeWebViewPortalRequestProxy(thisActivity,view,handler);
			}
			
			// Always answers "0" to the page's query.
			if("showKeyBoardButton".equals(message)){
				result.confirm("0");
				return true;
			}else if("callsoftKeyBoard".equals(message)){
				if(extendNativeWebViewProxy == null){
					extendNativeWebViewProxy = new ExtendNativeWebViewProxy(thisActivity,mWebView,handler);
				}
				extendNativeWebViewProxy.callSoftKeyBoard(defaultValue);
				result.confirm();
				return true;
			}else if("hideSystemKeyBoard".equals(message)){
				if(extendNativeWebViewProxy == null){
					extendNativeWebViewProxy = new ExtendNativeWebViewProxy(thisActivity,mWebView,handler);
				}
				extendNativeWebViewProxy.hideSystemKeyBoard();
				result.confirm();
				return true;
			}else if("saveThirdApp".equals(message)){
				nativeWebViewPortalRequestProxy.saveThirdApp(defaultValue);
				result.confirm();
				return true;
			}else if(!TextUtils.isEmpty(message) &&
					JAVASCRIPT_COMMON_VALUE_KEYWORD.equals(message)){
				// The JSON dispatcher serves only pages whose host passes isICBC. For any other
				// origin the prompt is cancelled, so the page's prompt() returns null.
				if(!isICBC(url)){
					result.cancel();
					return true;
				}
				try{
					// A missing "obj" or "func" throws a JSONException. The catch below then
					// confirms the prompt with no value.
					JSONObject messageJson = new JSONObject(defaultValue);
					String obj = messageJson.getString(JAVASCRIPT_COMMON_VALUE_OBJECT);
					String func = messageJson.getString(JAVASCRIPT_COMMON_VALUE_FUNCTION);
					
					JSONArray jsonArray;
					// A missing or non-array "args" becomes an empty array. Commands that read an
					// index from it then throw and end in the catch.
					if(messageJson.has(JAVASCRIPT_COMMON_VALUE_ARGS)){
						if((messageJson.optJSONArray(JAVASCRIPT_COMMON_VALUE_ARGS)) != null){
							jsonArray =  messageJson.getJSONArray(JAVASCRIPT_COMMON_VALUE_ARGS);
						}else{
							jsonArray = new JSONArray();
						}
					}else{
						jsonArray = new JSONArray();
					}
					
					if("Native".equals(obj)){
						if("returnBack".equals(func)){
							androidNativeProxy.returnBack();
						}else if("returnMenu".equals(func)){
							androidNativeProxy.returnMenu();
						}else if("returnLogin".equals(func)){
							androidNativeProxy.returnLogin();
						}else if("goBack".equals(func)){
							androidNativeProxy.goBack();
						}else if("openGPS".equals(func)){
							// Confirms "true" before the location request is even made. Pages get
							// the position later through getJsonLocation, which returns whatever
							// myLocation holds at that moment.
							result.confirm("true");
							com.icbc.im.utils.NativeWebViewCommonProxy.getMylocation(new LocationClient(WebViewActivity.this));
							return true;
						}else if("callPhoneNumber".equals(func)){
							// Asks the user first, and on confirmation opens the dialer with the
							// number filled in. It never places the call directly.
							final String phoneNum = jsonArray.getString(0);
							AlertDialog.Builder dialog = new AlertDialog.Builder(WebViewActivity.this);
							dialog.setTitle("呼叫" + phoneNum + "?");
							dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
									startActivity(i);
								}
							});
							dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							});
							dialog.show();
						}else if("savePicToAlbum".equals(func)){
							jsonArray.getString(0);
						}else if("getJsonLocation".equals(func)){
							result.confirm(com.icbc.im.utils.NativeWebViewCommonProxy.myLocation);
							return true;
						}else if("saveConfig".equals(func)){
							// Needs at least two arguments, a key and a value. With fewer, the
							// command is silently skipped and the prompt is confirmed empty.
							if(jsonArray.length() > 1){
								androidNativeProxy.saveConfig(jsonArray.getString(0), jsonArray.getString(1));
							}
						}else if("saveConfigForEMall".equals(func)){
							// Needs all eight arguments. With fewer, nothing is saved.
							if(jsonArray.length() > 7){
								androidNativeProxy.saveConfigForEMall(
										jsonArray.getString(0), 
										jsonArray.getString(1), 
										jsonArray.getString(2),
										jsonArray.getString(3),
										jsonArray.getString(4),
										jsonArray.getString(5),
										jsonArray.getString(6),
										jsonArray.getString(7));
							}
						}else if("changeBackUrl".equals(func)){
							SharedPreferences sp = getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
							String mUrl = sp.getString("nativeBackUrl", "");
							String tempUrl = mUrl.substring(0, mUrl.indexOf("?") + 1);
							String returnBackUrlKey = jsonArray.getString(0);
							String returnBackUrlValue = jsonArray.getString(1);
							String encryUrlParamValue = ICBCUtil.commonEncryUrl(URLDecoder.decode(returnBackUrlValue, "UTF-8"));
							String resultUrl = tempUrl + encryUrlParamValue;
							saveNativeBackUrl(returnBackUrlKey, resultUrl);
						}else if("showIndicator".equals(func)){
							androidNativeProxy.showIndicator();
						}else if("hideIndicator".equals(func)){
							androidNativeProxy.hideIndicator();
						}else if("buyProduct".equals(func)){
							androidNativeProxy.buyProduct(jsonArray.getString(0));
						}else if("getConfig".equals(func)){
							// Key "getIMUserID" returns the user's own id. Key "nativeBackUrl"
							// returns the stored value once and then clears it, so a second read
							// gets "". Other keys get an empty confirm.
							String key = jsonArray.getString(0);
							if("getIMUserID".equals(key)){
								result.confirm(String.valueOf(IMApp.getInstance().getContactManager().getSelfCard().getUser_id()));
							}else if("nativeBackUrl".equals(key)){
								SharedPreferences sp = getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
								String value = sp.getString(jsonArray.getString(0), "");
								result.confirm(value);
								clearPreference();
							}
						}else if("getIMUserID".equals(func)){
							result.confirm(String.valueOf(IMApp.getInstance().getContactManager().getSelfCard().getUser_id()));
						}
						else if("DataConfigServiceServer".equals(func)){
							// args[0] is the service method and args[1] its URL-encoded JSON
							// parameters. Both are required, while args[2], the callback name, is
							// optional and persists in callBackName.
							String methodName = jsonArray.getString(0);//方法名
							String paramJsonString = jsonArray.getString(1);//参数
							if(jsonArray.length()>2){
								callBackName = jsonArray.getString(2);//回调函数名称
							}
							
							paramJsonString = URLDecoder.decode(paramJsonString,"UTF-8");
							if("getFriendList".equals(methodName)){
							}else if("getFriendListTrans".equals(methodName)){

								// Opens the forward selection screen in transfer mode and passes
								// it the decoded parameters.
								Intent intent = new Intent(WebViewActivity.this,ForwardSelectActivity.class);
								intent.putExtra("paramJsonString", paramJsonString);
								intent.putExtra("is_from_where_flag", "from_trans");
								intent.putExtra("from", "transfer");
								WebViewActivity.this.startActivity(intent);

							}else if("ServerPayOpenInject".equals(methodName)){
								Gson gson = new Gson();
								HashMap<String, String> valMap = gson.fromJson(paramJsonString, new TypeToken<HashMap<String, String>>(){}.getType());
								String mainBill = valMap.get("mainBill");
								String subBill = valMap.get("subBill");
								String payeeAccRealName = valMap.get("payeeAccRealName");
							}else if("SendMessageForUrge".equals(methodName)){
								Gson gson = new Gson();
								HashMap<String, String> valMap = gson.fromJson(paramJsonString, new TypeToken<HashMap<String, String>>(){}.getType());
								String mainBill = valMap.get("mainBill");
								String subBill = valMap.get("subBill");
								
								int otherPayers = Integer.parseInt(valMap.get("totalPayers")) - 1;
								String totalMoney = valMap.get("totalMoney");
								String averageMoney = valMap.get("averageMoney");
								String payerIMUserId = valMap.get("payerIMUserId");
								String billTheme = valMap.get("billTheme");
								String billDesc = valMap.get("billDesc");
								String payeeAccRealName = valMap.get("payeeAccRealName");
								String transDate = valMap.get("transDate");
								
								long mAccountID = IMApp.getInstance().getSystemSetting().mAccountID;
								
								ToastUtils.toast("已成功发送提醒付款消息");
							}else if("ServerPostDataEncrypt".equals(methodName)){
								String paramStr = "";
								JSONObject json = new JSONObject(paramJsonString);
								Iterator<String> item = json.keys();
								while(item.hasNext()){
									String key = item.next();
									String value = json.getString(key);
									paramStr += key + "=" + value + "&";
								}
								
								if(paramStr.lastIndexOf("&") != -1){
									paramStr = paramStr.substring(0, paramStr.length()-1);
								}
								
								String[] secretKey = new String[3];
								secretKey[0] = "";
								secretKey[1] = "";
								secretKey[2] = "";
								
								String IMEString = MimsDes.encrypt(paramStr, secretKey);
								String IMUserid = MimsDes.encryptFixed("");
								String DeviceToken= MimsDes.encryptFixed("");
								String IMTString = MimsDes.encrypt("abc123", secretKey);
								String urlStr = "IMEString=" + IMEString + "&IMUserid=" + IMUserid + "&DeviceToken=" + DeviceToken + "&IMTString=" + IMTString;
								
								// The answer goes back by evaluating a javascript: URL that calls
								// callBackName with the string argument. It is not returned as the
								// prompt's value.
								mWebView.loadUrl("javascript: " + callBackName + "('" + urlStr + "')");
							}else if("ServerLoginOpen".equals(methodName)){
							}else if("ServerGestureKeyOpen".equals(methodName)){
								Gson gson = new Gson();
								HashMap<String, String> valMap = gson.fromJson(paramJsonString, new TypeToken<HashMap<String, String>>(){}.getType());
								String type = valMap.get("type");
								if("0".equals(type)){
								}else if("1".equals(type)){
								}
							}
							//选择时间
							else if("showDatePicker".equals(methodName)){
								// Reads "id" and "date" from the parameters. The proxy reports the
								// chosen date to the page through callBackName.
								Gson gson = new Gson();
								HashMap<String, String> valMap = gson.fromJson(paramJsonString, new TypeToken<HashMap<String, String>>(){}.getType());
								String id = valMap.get("id");
								String date = valMap.get("date");
								datePickerNativeProxy.showNewDatePickerDialog(id,date,callBackName);
							}
							//跳转电子商城
							else if("SkipToEmall".equals(methodName) || "StartEMallClient".equals(methodName)){
								Gson gson = new Gson();
								HashMap<String, String> valMap = gson.fromJson(paramJsonString, new TypeToken<HashMap<String, String>>(){}.getType());
								String ProdDetailUrl = valMap.get("ProdDetailUrl");
								 // The installed-package check uses isInstall. When the package is
								 // missing, a short toast tells the user.
								 boolean hasInstall = isInstall();
								 if(hasInstall){
								  // 安装电子商城
									 Intent intent = getPackageManager().getLaunchIntentForPackage("com.icbc.emallmobile");
									 if(!TextUtils.isEmpty(ProdDetailUrl)){
										 intent.putExtra("startType", "IMflag");
										 intent.putExtra("ProdUrl", ProdDetailUrl);
									 }
								 }else{
									 ToastUtils.showShortToast(WebViewActivity.this, "您尚未安装融e购");
								 }
							}
						}else if("changeSoftInputToReSize".equals(func)){
							// Makes the window resize for the soft keyboard and keeps the keyboard
							// hidden at first.
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
						}else if("hideBottomMenu".equals(func)){
							//隐藏底部工具条
							aQuery.id(MResource.getIdByName(WebViewActivity.this, "id", "webview_title_bottom")).gone();
							aQuery.id(MResource.getIdByName(WebViewActivity.this, "id", "dividor")).gone();
						}else if("showBottomMenu".equals(func)){
							//显示底部工具条
							aQuery.id(MResource.getIdByName(WebViewActivity.this, "id", "webview_title_bottom")).visible();
							aQuery.id(MResource.getIdByName(WebViewActivity.this, "id", "dividor")).visible();
						}
					}else if("NativeDatePicker".equals(obj)){
						// Native 时间选择
						if ("showDatePickerDialog".equals(func)) {
							// Needs two arguments. With fewer, getString throws and the catch
							// confirms the prompt empty.
							datePickerNativeProxy.showDatePickerDialog(
									jsonArray.getString(0),	jsonArray.getString(1));
						}
					}
				}catch(Exception e) {
		            // Any parse, argument or decode failure is only logged. The prompt is still
		            // confirmed, so the page continues without a value.
		            IMLog.i(e.toString());
		            result.confirm();
		            return true;
				}
				result.confirm();
				return true;
			}else{
				// Prompts with other messages fall through to the default chrome behaviour.
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		}
		
	};
	
	/**
	 * 检测是否安装了电子商城
	 */
	private boolean isInstall() {
		// A NameNotFoundException leaves packageInfo null, which means the package is not
		// installed and the method returns false.
		boolean flag = false; 
		
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo("com.icbc.emallmobile", 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if(packageInfo == null){
			flag = false;
		}else{
			flag = true;
		}
		return flag;
	}

	private int stringNum(String str, String pattern) {
		// Counts non-overlapping occurrences by cutting the string after each match. For example,
		// "a=b=c" with "=" gives 2. Its only caller passes "=".
		int i = 0;
		while (str.indexOf(pattern) != -1) {
			i++;
			str = str.substring(str.indexOf(pattern) + pattern.length());
		}
		return i;
	}
	
	/**
	 * Stores the current mUrl as "nativeBackUrl". onCreate does this for funcNo 15 or 16 after the
	 * userid rewrite, so pages can read the entry URL later through getConfig.
	 */
	private void savePreference(){
		SharedPreferences sp = getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("nativeBackUrl", mUrl);
		editor.commit();
	}
	
	/**
	 * Overwrites "nativeBackUrl" with "". After this, getConfig returns an empty string for that
	 * key.
	 */
	private void clearPreference(){
		SharedPreferences sp = getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("nativeBackUrl", "");
		editor.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The block-check listener must be registered before any isProhibitHttpUrl call, including
		// the one later in this method.
		mCommonUtilityManager = IMApp.getInstance().getCommonUtilityManager();
		mCommonUtilityManager.setViewValidListener(mViewValidListener);
		Intent preIntent = getIntent();
		imageURL = preIntent.getStringExtra("imageURL");
		mUrl = preIntent.getStringExtra("url");
		shareflag=preIntent.getStringExtra("shareflagonclick");
		mFuncNo = preIntent.getStringExtra("funcNo");
		// Defaults to true, meaning an internal page: no title bar, and no manual header reload on
		// navigation.
		mICBCFlag = preIntent.getBooleanExtra(ICBC_URL_FALG, true);
		
		/** 如果是电子商城通过画铺过来 取电子商城的一些唯一匹配文字  start */
		eMall_CookieKW = preIntent.getStringExtra("EMall_CookieKW");
		eMall_ErrorPageKW = preIntent.getStringExtra("EMall_ErrorPageKW");
		eMall_PhoneLoginKW = preIntent.getStringExtra("EMall_PhoneLoginKW");
		eMall_HomePageKW = preIntent.getStringExtra("EMall_HomePageKW");
		/** 如果是电子商城通过画铺过来 取电子商城的一些唯一匹配文字  end */
		
		EMall_ChannelFlag = preIntent.getStringExtra("EMall_ChannelFlag");
		
		/** 最新的webview是否支持转发 */
		mShareFlag = preIntent.getStringExtra("shareFlag");
		/** 获取动态导读的消息Id Start **/
		getMessageForStatistic();
		/** 获取动态导读的消息Id End **/
		/** 以前的webview都支持转发 */
		if (mShareFlag == null) {
			// A missing shareFlag extra means sharing is allowed.
			mShareFlag = "1";
		}
		setContentView(MResource.getIdByName(this, "layout", "webview_activity_layout_icbc"));
		// The EMall channel always disables forward and collect. The repeated check below has the
		// same effect.
		if ("EMall".equals(EMall_ChannelFlag)) {
			mShareFlag = "0";
		}
		if ("EMall".equals(EMall_ChannelFlag)) {
			mShareFlag = "0";
		}
		
		super.onCreate(savedInstanceState);
		/** 查找各个views */
		findViews();
		
		
		/** 如果URL不包含'http'添加 */
		if (mUrl.indexOf("http") == -1) {
			if(mUrl != null && mUrl.length() > 0 ){
				mUrl = "http://" + mUrl;
			}
		}
		// Rewrites mUrl in place, and the return value is not needed. This happens before
		// savePreference, so a saved back URL already carries the encrypted userid.
		addThirdPartyActivity(mUrl);

		//加入特殊的URL截取历史URL start
		if("16".equals(mFuncNo) ||
			"15".equals(mFuncNo)){
			savePreference();
		}else{
			clearPreference();
		}
		//加入特殊的URL截取历史URL end

		Map<String, String> extraHeaders = new HashMap<String, String>();  
		extraHeaders.put("HTTP_X_WAP_PROFILE", "icbc");  
		
		mWebView.getSettings().setUseWideViewPort(true);  
		mWebView.getSettings().setLoadWithOverviewMode(true);  
		// 判断是否禁止用户访问
		mCommonUtilityManager.isProhibitHttpUrl(mUrl);

		
		// For funcNo "64", one test bridge object is exposed under five JavaScript names, and a
		// location fetch starts at once. Its errors are ignored.
		if ("64".equals(mFuncNo)) {
			NativeWebViewCommonProxyTest mNativeMapnew = new NativeWebViewCommonProxyTest((WebViewActivity) thisActivity,
					mWebView,mCurrentextendHandler);
			mWebView.addJavascriptInterface(mNativeMapnew, "Native");
			mWebView.addJavascriptInterface(mNativeMapnew, "RequestService");
			mWebView.addJavascriptInterface(mNativeMapnew, "androidNativeProxy");	
			mWebView.addJavascriptInterface(mNativeMapnew, "NativeMap");	
			mWebView.addJavascriptInterface(mNativeMapnew, "PortalRequestService");
			try {
				mNativeMapnew.openGPS(false);
				mNativeMapnew.getJsonLocation();
			} catch (Exception e) {	}
		}

		
		if (mUrl.endsWith("WapDynamicSite/EBDP/Maps/BranchMap.aspx")) {
			mWebView.loadUrl(mUrl);
		}else if (mUrl.startsWith("icbc.emallmobile:")){
			//直接唤起电子商城应用
			boolean hasInstall = isInstall();
			// Without the mall app installed, onCreate returns here. The page stays blank, and the
			// location step and the date-picker bridge below are skipped.
			if(!hasInstall){
				 return;
			}

			// The mall app is started in a new task with the original URL as its data, and this
			// screen stays open underneath.
			Intent intent = getPackageManager().getLaunchIntentForPackage("com.icbc.emallmobile");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri=Uri.parse(mUrl);
			intent.setData(uri);
			startActivity(intent);
		}else{
			mWebView.loadUrl(mUrl,extraHeaders);
		}
		//加入获取地理位置 start
		ForwardConfig forwardConfig = IMApp.getInstance().getPublicThirdAcountManager().getForwardConfig("64");
		// Starts a location fetch when the loaded URL equals the forward URL configured for "64".
		if(null != forwardConfig && mUrl.equals(forwardConfig.getForwardURL())){
			LocationClient client = new LocationClient(this);
			com.icbc.im.utils.NativeWebViewCommonProxy.getMylocation(client);
		}
		
		
		datePickerNativeProxy = new NativeWebViewDatePickerProxy(thisActivity, mWebView);
		// Exposes the date picker to page scripts as DatePickerRequestService. Pages loaded before
		// this line cannot see it until they reload.
		mWebView.addJavascriptInterface(datePickerNativeProxy, "DatePickerRequestService");
		
		//加入获取地理位置 end

	}

	
	
	/** 为活动地址追加加密后的userid参数 */
	private String addThirdPartyActivity(String inUrl){
		String subUrl = inUrl;
		if(mUrl.startsWith("http://")){
			subUrl = mUrl.substring(7);
		}else if(mUrl.startsWith("https://")){
			subUrl = mUrl.substring(8);

		}
		Map<String, String> m = new HashMap<String, String>();
		
		if(subUrl.startsWith(actUrl)){
			long mUserId = IMApp.getInstance().getContactManager().getSelfCard().getUser_id();
			String desUserId = MimsDes.encryptFixed(mUserId+"");
			
			if(subUrl.indexOf("?")!=-1){
				subUrl = subUrl.substring(subUrl.indexOf("?") + 1, subUrl.length());
				String[] paramsArray = subUrl.split("&");
				for (int i = 0; i < paramsArray.length; i++) {
					String paramsRequest = paramsArray[i];
					StringTokenizer parmToken = new StringTokenizer(
							paramsRequest, "=");
					// Pairs with fewer than two tokens store an empty value: "flag" gives flag="",
					// and "a=" gives a="".
					if (parmToken.countTokens() < 2) {
						while (parmToken.hasMoreTokens()) {
							m.put(parmToken.nextToken(), "");
						}
					} else if (stringNum(paramsRequest, "=") > 1) {
						String pamaKey = paramsRequest.substring(0,
								paramsRequest.indexOf("="));
						String pamavalue = paramsRequest.substring(
								paramsRequest.indexOf("=") + 1,
								paramsRequest.length());
						m.put(pamaKey, pamavalue);
					} else {
						String[] paramArray = paramsRequest.split("=");
						m.put(paramArray[0], paramArray[1]);
					}
				}
				
				ArrayList<String> al= new ArrayList<String>();
				// When userid exists, the query is rebuilt from the HashMap's keys. Parameter
				// order can therefore change from the original URL, though every value except
				// userid is kept.
				if(m.containsKey("userid")){
					String s = m.get("userid");
					String preUrl = mUrl.substring(0, mUrl.indexOf("?") + 1);
					
					Set<String> myset = m.keySet();
					Iterator<String> it=myset.iterator();
					while(it.hasNext()){
						String key = it.next();
						al.add(key);
					}
					// A one-key map can only be userid itself, so the query becomes just
					// "userid=<enc>".
					if(al.size()==1){
						mUrl = preUrl + al.get(0) + "=" + desUserId;
					}else{
						String backUrl = "";
						for (int i = 0; i < al.size(); i++) {
							if(!al.get(i).equals("userid")){
								backUrl += "&" + al.get(i) + "=" + m.get(al.get(i));
							}else{
								backUrl += "&" + al.get(i) + "=" + desUserId;
							}
						}
						// Drops the leading '&' that the loop adds before the first pair.
						String lastBackUrl = backUrl.substring(1);
						mUrl = preUrl + lastBackUrl ;
					}
				}else{
					mUrl += "&userid=" + desUserId;
				}
			}else{
				mUrl += "?userid=" + desUserId;
				
			}
		}
		
		return mUrl;
	}
	

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Returns true only for the exact listed domains, their subdomains, or the configured service
	 * domain. The leading dot in endsWith keeps a host such as "xicbc.com.cn" from matching. A
	 * null URL or a hostless one, such as a file: page, gives false.
	 */
	@SuppressLint("DefaultLocale")
	private boolean isICBC(String url) {
		boolean flag = false;
		String host = (url != null) ? Uri.parse(url).getHost() : null;
		if (host != null) {
			String urllow = host.toLowerCase();
			if (urllow.equals("icbc.com.cn") || urllow.endsWith(".icbc.com.cn")
					|| urllow.equals("icbc-ltd.com") || urllow.endsWith(".icbc-ltd.com")
					|| urllow.equals(com.icbc.constans.UrlStrs.URL_SERVICE_DOMIN)) {
				flag = true;
			}
		}

		return flag;
	}

	/**
	 * Configures the WebView (JavaScript, storage, cache, geolocation, user agent, clients) and
	 * binds the toolbar. It must run after setContentView, and before anything that loads URLs or
	 * uses the buttons.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void findViews() {
		animationOut = AnimationUtils.loadAnimation(this, MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "anim", "slide_out_bottom"));  
		animationIn = AnimationUtils.loadAnimation(this, MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "anim", "slide_in_bottom"));  
		mWebView = (CustomWebView) findViewById(MResource.getIdByName(this,
				"id", "webview"));
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		// JavaScript must be on for the prompt bridge and the exposed interfaces to work.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Passwords and form data typed into pages are not stored by the WebView.
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath(getDir("geodatabase",
				Context.MODE_PRIVATE).getPath());
		webSettings.setAllowFileAccess(true);
		// Caps the application cache at 8 * 1024 * 1024 = 8 MB, stored in the app's private
		// "cache" directory.
		webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
		webSettings.setAppCachePath(getDir("cache", Context.MODE_PRIVATE)
				.getPath());

		webSettings
				.setDatabasePath(getDir("database", Context.MODE_PRIVATE)
						.getPath());

		// Puts a client marker in front of the default user agent and adds "ICBCAndroidBS
		// PromptFlag" plus the client version. Pages that read navigator.userAgent can see these
		// markers.
		String UA = webSettings.getUserAgentString();
		webSettings.setUserAgentString(Constants.VIEW_FROM_C + UA
				+ " ICBCAndroidBS PromptFlag "+"fullversion:"+Constants.ClientVerName);

		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mWebChromeClient);
		mWebView.setDownloadListener(ICBCWebViewDownloadListener);

		/** 处理javascript导致的webview安全漏洞 */
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			dealJavascriptLeak();
		}

		mTopTitleView = (RelativeLayout) findViewById(MResource
				.getIdByName(this, "id",
						"webview_title"));
		mCloseBtn = (Button) findViewById(MResource.getIdByName(this,
				"id", "webview_close"));
		mForwardBtn = (Button) findViewById(MResource.getIdByName(this,
				"id", "webview_forward"));
		mCollectBtn = (Button) findViewById(MResource.getIdByName(this,
				"id", "webview_collect"));
		mRefreshBtn = (Button) findViewById(MResource.getIdByName(this,
				"id", "webview_refresh"));

		mShareGridView = (GridView) findViewById(MResource.getIdByName(this,
				"id", "webview_sharegrid"));
		ll_webview_sharegrid = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "ll_webview_sharegrid"));
		
		if (mICBCFlag) {
			mTopTitleView.setVisibility(View.GONE);
		} else {
			mTopTitleView.setVisibility(View.VISIBLE);
		}

		setICBCView();

		// The toolbar starts disabled. It is enabled only by an onPageFinished for a page other
		// than the error asset.
		disableFunction();

		/** 加载小菊花使用popup */
		View view = LayoutInflater.from(this).inflate(
				MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "layout", "webview_progress_layout"),
				null);

		// The spinner popup is not focusable, so the page and the back key keep their input while
		// it shows.
		mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, false);
	}

	/**
	 * Shows "collect" or "cancel collect", with the matching icon, depending on whether
	 * getCurrentCollectPage finds the current URL.
	 */
	private void updateCollectButton() {
		mCollectId = getCurrentCollectPage();
		if (mCollectId == -1) {
			mCollectBtn.setText(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string", "webview_collect"));
			mCollectBtn.setCompoundDrawablesWithIntrinsicBounds(0, MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "webview_collect_selector"), 0, 0);
		} else {
			mCollectBtn.setText(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string", "webview_collect_cancel"));
			mCollectBtn.setCompoundDrawablesWithIntrinsicBounds(0, MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "webview_collect_s"), 0, 0);
		}
	}
	/**
	 * Scans the whole collection list for an entry with the same URL as mUrl that belongs to the
	 * own user. The last match wins, and -1 means none.
	 */
	private long getCurrentCollectPage() {
		ArrayList<PersonalCollection> collectList = IMApp.getInstance().getCollectionManager().queryCollectionList();
		long userId = IMApp.getInstance().getContactManager().getSelfCard().getUser_id();

		long retId = -1;
		for (PersonalCollection collect:collectList) {
			if (collect.getUrl().equals(mUrl) && collect.getSource_user_id() == userId) {
				retId = collect.getId();
			}
		}
		return retId;
	}
	/** 处理javascript导致的webview安全漏洞 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void dealJavascriptLeak() {
		if (mWebView != null) {
			mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
			mWebView.removeJavascriptInterface("accessibility");
			mWebView.removeJavascriptInterface("accessibilityTraversal");
		}
	}

	private void disableFunction() {
		mForwardBtn.setEnabled(false);
		mCollectBtn.setEnabled(false);
		mRefreshBtn.setEnabled(false);
	}

	/**
	 * May be called from onPageFinished after the activity starts closing. Finishing pages are
	 * skipped, and each button is null-checked.
	 */
	private void enableFunction() {
		if (isFinishing()) {
			return;
		} else {
			if (mForwardBtn != null) {
				mForwardBtn.setEnabled(true);
			}
			if (mCollectBtn != null) {
				mCollectBtn.setEnabled(true);
			}
			if (mRefreshBtn != null) {
				mRefreshBtn.setEnabled(true);
			}
		}

	}

	/**
	 * Shows the spinner centred over the WebView. Each call cancels any earlier timer, so only the
	 * latest 15-second deadline can auto-hide it. A failure to show is only logged, and the timer
	 * is still armed.
	 */
	public void showIndicator() {
		// 防止展示小图标出现异常
		try {
			mPopupWindow.showAtLocation(mWebView, Gravity.CENTER,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 防止webview加载失败之后小菊花无法去掉
		if (mForceCloseTimer != null) {
			mForceCloseTimer.cancel();
			mForceCloseTimer = null;
		}

		mForceCloseTimer = new Timer();
		
		mForceCloseTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// The Timer thread cannot touch views, so the hide is posted to the main-thread
				// handler with a 1 ms delay. Finishing is checked again when the runnable runs.
				if (thisActivity != null
						&& !thisActivity.isFinishing()) {
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (thisActivity != null
									&& !thisActivity.isFinishing()) {
								hideIndicator();
							}
						}
					}, 1);
				}
			}
		}, 15000L );
	}

	/**
	 * Cancels the auto-hide timer before dismissing. A dismiss failure is only logged, so hiding
	 * twice does no harm.
	 */
	public void hideIndicator() {
		if (mForceCloseTimer != null) {
			mForceCloseTimer.cancel();
			mForceCloseTimer = null;
		}

		if (mPopupWindow != null) {
			try{
				mPopupWindow.dismiss();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	
	/** 设置icbc的view */
	private void setICBCView() {
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finishPage();
			}
		});
		// 给转发按钮添加事件
		mForwardBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				/** 可以转发 */
				if ("1".equals(mShareFlag)) {
					if (ll_webview_sharegrid.getVisibility() == View.VISIBLE) {
						ll_webview_sharegrid.setVisibility(View.GONE);
						ll_webview_sharegrid.startAnimation(animationOut);
					} else {
						ll_webview_sharegrid.setVisibility(View.VISIBLE);
						ll_webview_sharegrid.startAnimation(animationIn);
					}
				} else {
					ToastUtils.toast(
							MResource.getIdByName(WebViewActivity.this,
									"string",
									"webview_noshare_tip"));
				}
			}
		});
		mCollectBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Collecting is gated by the same share flag as forwarding.
				if ("1".equals(mShareFlag)) {
					collect();
				}else{
					ToastUtils.toast(
							MResource.getIdByName(WebViewActivity.this,
									"string",
									"webview_nocollect_tip"));
				}
			}
		});

		mRefreshBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ll_webview_sharegrid.setVisibility(View.GONE);
				showMoreWindow(mRefreshBtn);
			}
		});
		// Grid entries whose id is 6 or 5 are removed from the share grid before it is built.
		List<Integer> disableList = new ArrayList<Integer>(); 
		disableList.add(6);
		disableList.add(5);
		
		int[][] shareData = initShareGrid(disableList);
		WebViewGridAdapter adapter = new WebViewGridAdapter(shareData, this);
		mShareGridView.setAdapter(adapter);

		mShareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each cell's tag selects its action: 0 is forward and 1 is share to a friend.
				// Other tags do nothing.
				int tag = (Integer) view.getTag();
				switch(tag) {
				case 0:
					// 转发
					String isValid = SystemParamManager.getSystemParam("big_type_SELF_PARAM", "small_type_self_param_social_block_switch");
					if("1".equals(isValid)){
						ToastUtils.toast(MResource.getIdByName(WebViewActivity.this, "string", "chat_forbit_user_tip"));
					}else{
						forward();
					}
					break;
				case 1:
					// 分享给好友
					if(isWhiteOrRealNameCustomer()){
						shareToFriend(mICBCFlag);
						break;
					}
					String socialSwitch = SystemParamDAO.getInstance().queryOneSysParam("big_type_SELF_PARAM", "SYSSOCIALCHATSWITCH");
					if("1".equals(socialSwitch)){
						shareToFriend(mICBCFlag);
					}else{
						ToastUtils.toast(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string", "webview_forbit_function"));
					}
					break;
				}
			}
		});	
	}


	private void showMoreWindow(View parent) {
		// The complaint item is offered only when mLinkMsg has both an attach id and an attach
		// number. Only item 0, refresh, acts; the other items just close the dialog.
		boolean complaintFlag = false;
		String[] attachArray = new String[2];
		if (mLinkMsg != null) {
			attachArray[0] = mLinkMsg.getImageTextAttachId();
			attachArray[1] = mLinkMsg.getImageTextAttachNo();

			if (!TextUtils.isEmpty(attachArray[0])
					&& !TextUtils.isEmpty(attachArray[1])) {
				complaintFlag = true;
			}
		}
		
		AlertDialog.Builder clearDialog = new AlertDialog.Builder(
				this);
		
		String refresh = getString(MResource.getIdByName(WebViewActivity.this, "string", "webview_refresh"));
		String complaint = getString(MResource.getIdByName(WebViewActivity.this, "string", "complaint"));
		String cancel = getString(MResource.getIdByName(WebViewActivity.this, "string", "cancel"));
		
		String[] choice1 = new String[3];
		choice1[0] = refresh;
		choice1[1] = complaint;
		choice1[2] = cancel;
		
		String[] choice2 = new String[2];
		choice2[0] = refresh;
		choice2[1] = cancel;
		
		final String[] choiceArray = complaintFlag ? choice1 : choice2;
		final boolean complaintFlagfinal = complaintFlag;

		clearDialog.setItems(choiceArray, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0){
					mWebView.reload();
				}
			}
		});
		clearDialog.create();
		clearDialog.show();
	}

	/** 初始化分享的grid的data */
	private int[][] initShareGrid(List<Integer>disableListId) {
		
		// Keeps, in their original order, the rows of WEBVIEW_SHAREDATA whose first element is not
		// in disableListId. The result is a new outer array that shares the row arrays.
		int [][] gridData = Constant_ArrayData.WEBVIEW_SHAREDATA;
		int length = gridData.length;
		int i = 0;
		List<int[]> enableList = new ArrayList<int[]>();
		for (i = 0; i < length; i++) {
			if (!disableListId.contains(gridData[i][0])) {
				enableList.add(gridData[i]);
			}
		}
		
		int[][] destData = new int[enableList.size()][];
		for (i = 0; i < enableList.size(); i++) {
			destData[i] = enableList.get(i);
		} 
		return destData;
	}
	
	/**
	 * The self card's white-list value "1" means yes. Any exception while reading it counts as no.
	 */
	private boolean isWhiteOrRealNameCustomer(){
		try {
			String ibsRight = IMApp.getInstance().getContactManager().getSelfCard().getIs_white_list();
			if("1".equals(ibsRight)){
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	private void shareToFriend(boolean flag) {
		// When the social block switch is "1", this shows the no-share-to-friend tip.
		String isValid = SystemParamManager.getSystemParam("big_type_SELF_PARAM", "small_type_self_param_social_block_switch");
		if("1".equals(isValid)){
			ToastUtils.showShortToast(this, getString(MResource.getIdByName(this, "string", "webview_nosharefriend_tip")));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result code 669 finishes the page for any request code. It does not have to arrive
		// together with RESULT_OK.
		if(resultCode == 669){
			this.finish();
		}
		
		if (resultCode ==  RESULT_OK) {
			switch (requestCode) {
			
			case 666:
				// After logon, gesture logon or gesture setup succeeds, the stored callback is
				// called as callBackName('""'). For "onDone", for example, the page runs
				// onDone('""').
				logonOkFlag = data.getBooleanExtra("logonOk", false);
				if(logonOkFlag){
					
					mWebView.loadUrl("javascript: " + callBackName + "('\"\"')");
				}
				break;
			case 667:
				gestureLogonOkFlag = data.getBooleanExtra("gestureLogonOk", false);
				if(gestureLogonOkFlag){
					mWebView.loadUrl("javascript: " + callBackName + "('\"\"')");
				}
				break;
			case 668:
				gestureSetOkFlag = data.getBooleanExtra("gestureSetOk", false);
				if(gestureSetOkFlag){
					mWebView.loadUrl("javascript: " + callBackName + "('\"\"')");
				}
				break;
			case 777:
				// Loads the URL returned in the "url" extra. Both progress displays are hidden
				// again right away, or the indicator is hidden on failure.
				try { 
					showProgressBar(getString(MResource.getIdByName(WebViewActivity.this, 
							"string", 
							"sessionbm_loading")));
					showIndicator();
					String mTempUrl = data.getStringExtra("url");
					mWebView.loadUrl(mTempUrl); 
					hideAllProgressBar();
				} catch (Exception e) {
					hideIndicator();
				}
				break;
			case 669:
				finish();
				break;
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first closes an open share grid, then steps back in WebView history, and
		// finishes the page only when there is no history left.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(ll_webview_sharegrid!=null&&ll_webview_sharegrid.getVisibility()==View.VISIBLE){
				ll_webview_sharegrid.setVisibility(View.GONE);
				ll_webview_sharegrid.startAnimation(animationOut);
			}else{

				if(mWebView.canGoBack()){
					mWebView.goBack();
				}else{
					finishPage();
				}
			}
		}
		return false;
	}


	/**
	 * Shows a dialog with only a title and an OK button that just closes it.
	 */
	private void unInstallDialog(String title){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(title);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				
			}
		});
		dialog.show();
	}

	@Override
	public void leftTopReturn() {
		if(ll_webview_sharegrid!=null&&ll_webview_sharegrid.getVisibility()==View.VISIBLE){
			ll_webview_sharegrid.setVisibility(View.GONE);
			ll_webview_sharegrid.startAnimation(animationOut);
		}else{

			if(mWebView.canGoBack()){
				mWebView.goBack();
			}else{
				finishPage();
			}
		}
	}

	private void finishPage() {
		this.finish();
	}

	
	/**
	 * The social block switch is checked again here, whatever the caller. The URL is sent as both
	 * the link and its content, and the image URL is "" when the Intent gave none.
	 */
	private void forward() {
		String isValid = SystemParamManager.getSystemParam("big_type_SELF_PARAM", "small_type_self_param_social_block_switch");
		if("1".equals(isValid)){
			ToastUtils.showShortToast(WebViewActivity.this, "您暂被禁止发送消息");
			return;
		}
		Intent intent = new Intent(this, ForwardSelectActivity.class);
		intent.putExtra("forward_type", "forward_type_webview");
		intent.putExtra("forward_link_url", mUrl);
		intent.putExtra("forward_link_title", mTitleStr);
		intent.putExtra("forward_link_content", mUrl);
		if(!TextUtils.isEmpty(imageURL)){
			intent.putExtra("forward_link_imageUrl", imageURL);
		}else {
			intent.putExtra("forward_link_imageUrl", "");
		}
		intent.putExtra("is_from_where_flag", "from_chat_session");
		startActivity(intent);
	
	}
	
	/**
	 * Adds the current page as a link collection for the own user, unless isReatedCollection
	 * already finds the URL. Both outcomes show the same success toast. Statistics are recorded
	 * only for a new entry that came from an article.
	 */
	private void collect() {
		long fromUserId = IMApp.getInstance().getContactManager()
				.getSelfCard().getUser_id();
		PersonalCollectionManager collManager = IMApp.getInstance().getCollectionManager();
		if (TextUtils.isEmpty(mTitleStr)) {
			mTitleStr = "工行菜单网页";
		}
		if (!collManager.isReatedCollection(null,
				mUrl)) {
			collManager.addLinkCollection(null, fromUserId,
					1, mTitleStr, mUrl, "", "", mUrl, "1",
					"0", "");
			Toast.makeText(WebViewActivity.this, "收藏成功",
					Toast.LENGTH_SHORT).show();
			if (mLinkMsg != null) {
				statisticCollect(mLinkMsg,mSource);
			}
		} else {
			Toast.makeText(WebViewActivity.this, "收藏成功",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/** 统计 */
	private void statistic(MessageICBCLinkMessage msg,long source) {

		ContactPublicMessageOperateManager manager = new ContactPublicMessageOperateManager();
		long userId = msg.getMessageFrom();
		long selfId = msg.getMessageTo();
		msg.getMessageId();
		
		String messageId1 = msg.getImageTextAttachId();
		String itemId = msg.getImageTextAttachNo();

		long operTarget = 1;
		long groupId = 0;
		long operType = 5;
		long operTime = 1;
		
		manager.initContactPublicMessageOperate(userId, messageId1, itemId,source, operType, operTarget, operTime, groupId, selfId);
	}
	
	/**统计*/
	private void statisticCollect(MessageICBCLinkMessage msg,long source) {
		ContactPublicMessageOperateManager manager = new ContactPublicMessageOperateManager();
		long userId = msg.getMessageFrom();
		long selfId = msg.getMessageTo();
		msg.getMessageId();
		
		String messageId1 = msg.getImageTextAttachId();
		String itemId = msg.getImageTextAttachNo();
		
		long operTarget = 1;
		long groupId = 0;
		long operType = 4;
		long operTime = 1;
		
		manager.initContactPublicMessageOperate(userId, messageId1, itemId,source, operType, operTarget, operTime, groupId, selfId);
	}
	
	/**
	 * Resolves the article the page was opened from, using the Intent's sessionID, messageID and
	 * position. The found message must be an image-text message, and the position must index its
	 * article list. With sessionID -1 or no session, mLinkMsg stays null.
	 */
	private void getMessageForStatistic(){
		Intent intent = getIntent();
		int pos = intent.getIntExtra("position", -1);
		mSource  = intent.getLongExtra("source", -1L);
		long sessionID = intent.getLongExtra("sessionID", -1);
		byte[] messageID = intent.getByteArrayExtra("messageID");
		
		if (sessionID != -1) {
			SessionManager sessionManager = IMApp.getInstance().getSessionManager();
			SessionBase session = sessionManager.findSessionSingleByUserId(sessionID);
			if(session != null) {
				MessageBase message = session.findMessageByMessageId(messageID);
				MessageICBCImageText imageTextMsg = (MessageICBCImageText) message;
				
				ArrayList<MessageICBCLinkMessage> messageList = imageTextMsg.getImageTextList();
				mLinkMsg = messageList.get(pos);
				
				// The article entry takes its id and sender from the parent message, so the
				// statistics report against the message the user received.
				mLinkMsg.setMessageId(imageTextMsg.getMessageId());
				mLinkMsg.setMessageFrom(imageTextMsg.getMessageFrom());
			}
		}
	}
	
	
	@Override
	public void onResponse(BaseResponse resp) {  
		Log.d("webview", "receive response: errCode=" + resp.errCode + ", errMsg=" + resp.errMsg);
		switch (resp.errCode) {
		case 0:
			getString(MResource.getIdByName(WebViewActivity.this, 
					"string", 
					"webview_shareweibo_succ"));
			break;
		case 1:
			getString(MResource.getIdByName(WebViewActivity.this, 
					"string", 
					"webview_shareweibo_cancel"));
			break;
		// A failed share shows the failure toast. Any unknown code shows the SDK's own error
		// message.
		case 2:
			ToastUtils.toast(getString(MResource.getIdByName(WebViewActivity.this, 
					"string", 
					"webview_shareweibo_fail")));
			break;
		default:
			Toast.makeText(this, resp.errMsg, Toast.LENGTH_SHORT).show();
			break;
		}
	}  
	
	/**
	 * The dialog is created once and then reused. The text of the first call stays on later shows.
	 */
	private void showProgressBar(final String content) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (!isFinishing()) {
					if (progressBar == null) {
						progressBar = DialogFactory.createIndeterminateProgressDialog
								(WebViewActivity.this, null, content, true,
								false);
					}
					progressBar.show();
				}
			}
		});
	}
	
	/**
	 * Dismisses on the UI thread, so it may be called from callbacks on any thread. It does
	 * nothing once the activity is finishing.
	 */
	private void hideAllProgressBar() {
		if (progressBar != null && !isFinishing()) {
			runOnUiThread(new Runnable() {
				public void run() {
					progressBar.dismiss();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cancelling the timer stops the auto-hide from posting to a destroyed activity.
		if (mForceCloseTimer != null){
			mForceCloseTimer.cancel();
			mForceCloseTimer = null;
		}
	}
	
	/**
	 * commit() writes synchronously, so a later getConfig read in the same session already sees
	 * the new value.
	 */
	private void saveNativeBackUrl(String key,String url){
		SharedPreferences sp = getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, url);
		editor.commit();
	}
	
	
}
