/*
 * Shows one web page in a CustomWebView, with a draggable floating button that reveals two image
 * buttons; these close the activity with result 201 or 203. A single NativeWebviewCommonProxy is
 * exposed to page scripts under five names. It reports loading state back through extendHandler
 * and uses commonProxyCallBack to load or post URLs for the page. The start page comes from the
 * "httpurl" extra, or else a menuId is sent to the proxy as an inject request. A
 * "close_WebViewForDirectBankActivity" broadcast finishes the activity unless
 * handleDirectMainAcctFlag is set; in that case onResume clears the flag and opens
 * WebViewForDirectBankActivityForIntegrate instead.
 */
package com.icbc.ui.activiy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.icbc.PhoneApplication;
import com.icbc.application.UserSessionInfo;
import com.icbc.bean.NativeWebviewCommonProxy;
import com.icbc.bean.NativeWebviewCommonProxyForDirectBankIntegrate;
import com.icbc.component.application.ComponentApplication;
import com.icbc.component.webview.CustomWebView;
import com.icbc.constans.UrlStrs;
import com.icbc.imlite.R;
import com.icbc.service.ICBCInjectToAppService;
import com.icbc.service.ICBCNavigationService;
import com.icbc.ui.fragemnt.MyWebChromeClient;
import com.icbc.utils.DPUtils;
import com.icbc.utils.LogUtils;

import org.apache.http.util.EncodingUtils;

/**
 * 直销银行独立页面
 */
public class WebViewForDirectBankActivity extends com.icbc.ui.base.BaseActivity implements
		View.OnClickListener {
	/**
	 * Static, so it is shared by every instance: while true, the close broadcast is ignored, and
	 * the next onResume resets it to false and starts the integrate page.
	 */
	public static Boolean handleDirectMainAcctFlag = false;
	/**
	 * Sent as the "param" extra when onResume starts the integrate page.
	 */
	public static String directMainAcctNumErrorJumpParams;
	private AQuery aQuery = new AQuery(this);
	private CustomWebView mWebView;

	public ICBCInjectToAppService injectToAppService;
	public ICBCNavigationService navigationService;
	/**
	 * True only when the start page was requested by menuId; a later unmatched activity result
	 * then finishes this activity.
	 */
	private Boolean isFromMyShop = false;
	
	private ImageView iv_show,imageView1,imageView2;
	private RelativeLayout ll_show;
	private LinearLayout rl_menu;
	private Animation alphaAnimation1,alphaAnimation2;
	private int screenH;
	
	boolean isFirst=true;
	/**
	 * Set once a drag step moves more than 5 px. On ACTION_UP it decides whether the touch is
	 * consumed, so a drag does not also fire the click.
	 */
	private boolean isMove=false;
	/**
	 * Tracks whether the two image buttons are shown; each click on iv_show flips it.
	 */
	private boolean menu_show=false;


	private WebViewClient extendWebViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Navigation to a URL containing both substrings finishes the activity. The default
			// handler's false return still lets the WebView load the URL.
			if(url.contains("client_DirectInvestOp")&&url.contains("investFlag=0")){
				finish();
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showIndicator();
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);
			hideIndicator();

		}

		// These overrides only call the default WebViewClient behaviour for SSL errors, load
		// errors and HTTP auth requests.
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {

			super.onReceivedSslError(view, handler, error);

		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

		}
        public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {

			super.onReceivedHttpAuthRequest(view, handler, host, realm);

		}

	};

	private Handler extendHandler = new Handler() {
		public void handleMessage(Message msg) {

			// msg.obj must be a HandleType; the switch ignores any other constant.
			NativeWebviewCommonProxyForDirectBankIntegrate.HandleType type=(NativeWebviewCommonProxyForDirectBankIntegrate.HandleType) msg.obj;

			switch (type)
			{
			case SHOW_INDICATOR:
				showIndicator();
				break;

			case HIDE_INDICATOR:
				hideIndicator();
				break;
			}
		}
	};

	private NativeWebviewCommonProxy.CommonProxyCallBack commonProxyCallBack = new NativeWebviewCommonProxy.CommonProxyCallBack() {

		public void mobilelifeInject(Bundle data) {
		}

		public void webviewExecute(Bundle data) {

			String actionUrl = data.getString("actionUrl");
			String params = data.getString("paramsMap");

			// Any URL without "http" anywhere in it is treated as relative, so "/a.do" becomes the
			// mobile bank server URL followed by "/a.do".
			if (actionUrl.indexOf("http") < 0)
			{
				actionUrl = ComponentApplication.getMobileBankServerUrl()+ actionUrl;
			}
			// Runs of CR, LF and tab are removed, so "a=1\r\nb=2" becomes "a=1b=2". If nothing
			// remains, the page is loaded with GET; otherwise the string is sent as a POST body.
			params = params.replaceAll("[\\r\\n\\t]+", "");
			
			if ("".equals(params))
			{
				getWebView().loadUrl(actionUrl);
			}
			else
			{
				getWebView().postUrl(actionUrl, EncodingUtils.getBytes(params, "BASE64"));
			}
		}

		public void showIndicator() {
			// The proxy's indicator calls toggle the same loadingIndicator view as the activity's
			// private helpers.
			aQuery.id(R.id.loadingIndicator).visible();
		}

		public void hideIndicator() {
			aQuery.id(R.id.loadingIndicator).invisible();
		}

		public void qrCodeInject(String interState) {

		}
	};
	// Activity注册广播监听器
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context content, Intent intent) {
			LogUtils.e("关闭webveiwActivity", "BroadcastReceiver");
			// Any close broadcast finishes the activity while no account-number redirect is
			// pending.
			if(!handleDirectMainAcctFlag){
				finish();
			}
		}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.icbc.emallmobile.R.layout.activity_webviewdemo);
		this.injectToAppService = new ICBCInjectToAppService(this);

		this.navigationService = new ICBCNavigationService(this);		
		// Registered here and unregistered in onDestroy, so each instance listens only while it
		// exists.
		registerReceiver(mBroadcastReceiver, new IntentFilter(
				"close_WebViewForDirectBankActivity"));
		initView();
		initControl();
	}
	

	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();  
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);  
		screenH = dm.heightPixels;
		imageView1=(ImageView)findViewById(com.icbc.emallmobile.R.id.imageView1);
		imageView2=(ImageView)findViewById(com.icbc.emallmobile.R.id.imageView2);
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		rl_menu=(LinearLayout)findViewById(com.icbc.emallmobile.R.id.rl_menu);
		iv_show=(ImageView)findViewById(com.icbc.emallmobile.R.id.iv_show);
		ll_show=(RelativeLayout)findViewById(com.icbc.emallmobile.R.id.ll_show);
		// The right padding of ll_show is reduced by 80 dp, converted to pixels.
		ll_show.setPadding(ll_show.getPaddingLeft(), ll_show.getPaddingTop(), ll_show.getPaddingRight()-DPUtils.dip2px(this, 80), ll_show.getPaddingBottom());
		// Two separate animation objects let the two images fade in independently, each over 300
		// ms, with no end state kept.
		alphaAnimation1=new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation1.setDuration(300);
		alphaAnimation1.setFillAfter(false);
		alphaAnimation2=new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation2.setDuration(300);
		alphaAnimation2.setFillAfter(false);
		iv_show.setOnTouchListener(new View.OnTouchListener() {
			int startY;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag=false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(isFirst){
						isFirst=false;
					}
					// Raw screen coordinates are used so that moving the button does not shift the
					// reference point.
					startY=(int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					int newY=(int) event.getRawY();
					// Drag steps count only while the finger is between screenH/2 - 100 and
					// screenH/2 + screenH/3; for screenH = 1920 that is 860 to 1600 px.
					if(newY<=screenH/2+screenH/3&&newY>=screenH/2-100){
						int dy = newY - startY;
						if(dy>5||dy<-5){
							isMove=true;
						}
						int l = iv_show.getLeft();
						int t = iv_show.getTop();
						int b = iv_show.getBottom();
						int r = iv_show.getRight();
						int newt=t + dy;
						int newb=b + dy;
						// The button, ll_show and rl_menu are shifted by the same dy so they move
						// together. Positions set through layout() are not stored in layout
						// params, so a later layout pass can move them back.
						iv_show.layout(l, newt, r, newb);
						ll_show.layout(ll_show.getLeft(), ll_show.getTop()+dy, ll_show.getRight(), ll_show.getBottom()+dy);
						rl_menu.layout(rl_menu.getLeft(), rl_menu.getTop()+dy, rl_menu.getRight(), rl_menu.getBottom()+dy);
						// Resetting startY makes the next dy relative to the last accepted
						// position, not to the first touch.
						startY=(int) event.getRawY();
					}
					break;
				case MotionEvent.ACTION_UP:
					// Returning true after a drag consumes the UP event so onClick does not run; a
					// plain tap returns false and the click goes through.
					flag=isMove;
					if (isMove) {
						isMove = false;
						iv_show.setPressed(false);
					}
					break;
				}
				return flag;
			}
		});

		iv_show.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The button is disabled during the reveal to block repeated taps, and re-enabled
				// when imageView1's fade ends.
				iv_show.setEnabled(false);
				if(!menu_show){
					menu_show=true;
					// Widens ll_show by 30 dp on each side to make room for the two buttons.
					ll_show.layout(ll_show.getLeft()-DPUtils.dip2px(WebViewForDirectBankActivity.this, 30), ll_show.getTop(), ll_show.getRight()+DPUtils.dip2px(WebViewForDirectBankActivity.this, 30), ll_show.getBottom());
					imageView2.startAnimation(alphaAnimation1);
					imageView2.setVisibility(View.VISIBLE);
					// imageView1 starts 300 ms later, after imageView2's 300 ms fade, so the two
					// appear one after the other.
					AQUtility.postDelayed(new Runnable() {
						@Override
						public void run() {
							imageView1.startAnimation(alphaAnimation2);
							imageView1.setVisibility(View.VISIBLE);
							alphaAnimation2.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									iv_show.setEnabled(true);
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}
							});
						}
					},300);

				}else {
					// Hiding is immediate, with no animation, and narrows ll_show back by the same
					// 30 dp on each side.
					iv_show.setEnabled(true);
					menu_show=false;
					imageView1.setVisibility(View.INVISIBLE);
					imageView2.setVisibility(View.INVISIBLE);
					ll_show.layout(ll_show.getLeft()+DPUtils.dip2px(WebViewForDirectBankActivity.this, 30), ll_show.getTop(), ll_show.getRight()-DPUtils.dip2px(WebViewForDirectBankActivity.this, 30), ll_show.getBottom());
				}
			}
		});

	}

	private void initControl() {
		mWebView = (CustomWebView) findViewById(R.id.WebViewCore);
		// The user agent ends with the current app version from PhoneApplication.
		mWebView.setWebViewUserAgent("ICBCAndroidBSNew F-EMALL"
				+ PhoneApplication.getInstance().getCurrentVersion());
		NativeWebviewCommonProxy commonProxy = new NativeWebviewCommonProxy(
				this, mWebView, commonProxyCallBack,extendHandler);

		// The same proxy object is registered under every name, so a page that calls any of them
		// reaches the same object.
		mWebView.addJavascriptInterface(commonProxy, "Native");
		mWebView.addJavascriptInterface(commonProxy, "RequestService");
		mWebView.addJavascriptInterface(commonProxy, "androidNativeProxy");
		mWebView.addJavascriptInterface(commonProxy, "NativeMap");
		mWebView.addJavascriptInterface(commonProxy, "PortalRequestService");
		MyWebChromeClient myWebChromeClient = new MyWebChromeClient(this,
				mWebView, commonProxy);
		mWebView.setWebChromeClient(myWebChromeClient);
		mWebView.setWebViewClient(extendWebViewClient);

		// A non-empty "httpurl" takes precedence; only without one is menuId used.
		if (getIntent().getStringExtra("httpurl") != null&& !"".equals(getIntent().getStringExtra("httpurl"))) {
			LogUtils.d("WebViewForDirectBankActivity httpurl", getIntent().getStringExtra("httpurl"));
			mWebView.loadUrl(getIntent().getStringExtra("httpurl"));
		}else if (!"".equals(getIntent().getStringExtra("menuId"))){	
			isFromMyShop=true;
			LogUtils.d("WebViewForDirectBankActivity menuId", getIntent().getStringExtra("menuId"));
			// For example, menuId "m01" becomes the request "inject=m01&InjectToApp=1".
			commonProxy.executeNativeRequest("inject=" + getIntent().getStringExtra("menuId")+ "&InjectToApp=1");
		}

	}
	
	private void showIndicator() {
		aQuery.id(R.id.loadingIndicator).visible();
	}

	private void hideIndicator() {
		aQuery.id(R.id.loadingIndicator).invisible();
	}

	public UserSessionInfo getUserSession() {
		return PhoneApplication.getInstance().getUserSessionInfo();
	}

	public WebView getWebView() {
		return mWebView;
	}

	public void setWebView(CustomWebView webView) {
		this.mWebView = webView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 101 clears the session and reloads the manual-login URL; 10 signals the portal inject
		// handler; 11 opens LoginActivity; 12 shows the notice dialog; any other code hides the
		// indicator and, for a menuId start, finishes the activity.
		if (resultCode == 101) {
			UserSessionInfo session = UserSessionInfo.getInstance();
			session.clear();

			if (data != null) {
				String ticket = data.getExtras().getString("ticket");
				if (!"".equals(ticket)) {
					// A returned value "abc" loads URL_NAMUALLOGIN + "?ticket=abc".
					String url = UrlStrs.URL_NAMUALLOGIN + "?ticket=" + ticket;
					mWebView.loadUrl(url);
				}
			}

		} else if (resultCode == 10) {
			if (this.navigationService.getPortalInjectHandler() != null) {
				this.navigationService.getPortalInjectHandler()
						.sendEmptyMessage(0);
			}

		} else if (11 == resultCode) {

			Intent intent = new Intent();
			intent.putExtra("isDireckBank", true);
			intent.putExtra("isWapLogin", true);
			intent.setClass(WebViewForDirectBankActivity.this,
					LoginActivity.class);

			intent.setAction("isDireckBank");
			// Request code 0: the login result comes back to this onActivityResult.
			startActivityForResult(intent, 0);

		} else if (12 == resultCode) {
			showChangeUserNoticeDialog();

		} else {
			hideIndicator();
			if (isFromMyShop) {
				isFromMyShop = false;
				finish();
			}
		}

	}
	
	public NativeWebviewCommonProxy.CommonProxyCallBack getCommonProxyCallBack() {
		return commonProxyCallBack;
	}

	public void setCommonProxyCallBack(NativeWebviewCommonProxy.CommonProxyCallBack commonProxyCallBack) {
		this.commonProxyCallBack = commonProxyCallBack;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is consumed once, so the integrate page opens only on the first resume after it
		// is set.
		if(handleDirectMainAcctFlag){
        	handleDirectMainAcctFlag= false;
        	// The static field is set before the start so the new activity sees it.
        	WebViewForDirectBankActivityForIntegrate.isSetDefaultCount=true;
        	Intent intent2 = new Intent(WebViewForDirectBankActivity.this,
					WebViewForDirectBankActivityForIntegrate.class);
        	intent2.putExtra("param", directMainAcctNumErrorJumpParams);
			startActivity(intent2);
        }
	}


	@Override
	public void onDestroy(){
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The result code tells the caller which of the two revealed buttons was pressed.
		switch (v.getId()) {
		case com.icbc.emallmobile.R.id.imageView1:
			setResult(201);
			finish();
			break;
		case com.icbc.emallmobile.R.id.imageView2:
			setResult(203);
			finish();
			break;
			default:
				break;
		}
	}

	private Dialog noticeDialog;
	/**
	 * The dialog cannot be cancelled by back or an outside tap; only its button dismisses it. The
	 * latest instance is kept in noticeDialog.
	 */
	private void showChangeUserNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setCancelable(false);
		builder.setMessage("您当前登录的用户为融e购商城用户，不支持金融服务，请退出后使用[网银用户]登录，谢谢！");
		builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		noticeDialog = builder.create();
		noticeDialog.show();
	}


}
