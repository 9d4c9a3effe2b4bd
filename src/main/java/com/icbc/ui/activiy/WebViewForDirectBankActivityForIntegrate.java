/*
 * Opens a web page or an encrypted form post in a CustomWebView, built from the "param" intent
 * extra, next to a floating button that can be dragged up and down. Tapping the button fans out
 * two image buttons, and each of these closes the screen with its own result code. onCreate calls
 * initViewAndData first, which wires the views, listeners, web clients and JavaScript bridge.
 * startFirstRequest runs second because it needs param and mWebView to be set. The loading
 * indicator is shown when a page starts, and the bridge proxy can show or hide it by posting
 * HandleType messages to extendHandler.
 */
package com.icbc.ui.activiy;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.icbc.PhoneApplication;
import com.icbc.application.UserSessionInfo;
import com.icbc.bean.NativeWebviewCommonProxyForDirectBankIntegrate;
import com.icbc.component.application.ComponentApplication;
import com.icbc.component.webview.CustomWebChromeClient;
import com.icbc.component.webview.CustomWebView;
import com.icbc.emallmobile.R;
import com.icbc.ui.base.BaseActivity;
import com.icbc.utils.DPUtils;
import com.icbc.utils.ICBCUtil;
import com.icbc.utils.MapValueList;

import org.apache.http.util.EncodingUtils;

public class WebViewForDirectBankActivityForIntegrate extends BaseActivity implements View.OnClickListener {

	/**
	 * Bound to this activity and used only to toggle the loadingIndicator view by id.
	 */
	private AQuery aQuery = new AQuery(this);

	private CustomWebView mWebView;
	/**
	 * Target of sendRequest; a relative path here is turned into an absolute URL at send time.
	 */
	private String actionUrl = "";

	NativeWebviewCommonProxyForDirectBankIntegrate nativeProxy;

	private LinearLayout mLoadingIndicator;

	/**
	 * Either a full http(s) URL or a parameter string; startFirstRequest finishes the activity
	 * when it is null.
	 */
	private String param = "";

	public static boolean isSetDefaultCount = false;

	boolean isFirst = true;

	/**
	 * Screen height in pixels, used to bound where a drag may move the floating button.
	 */
	private int screenH;

	private ImageView iv_show, imageView1, imageView2;
	private RelativeLayout ll_show;
	private LinearLayout  rl_menu ;
	/**
	 * Set once a drag step exceeds 5 px and returned on ACTION_UP, so a real drag consumes the up
	 * event and the tap handler does not fire.
	 */
	private boolean isMove = false;
	private boolean menu_show = false;
	/**
	 * Two separate animations let imageView2 and imageView1 fade in one after the other.
	 */
	private Animation alphaAnimation1 ; 
	private Animation alphaAnimation2 ;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webviewdemo);
		initViewAndData();
		// Must run after initViewAndData, which reads param and creates mWebView.
		startFirstRequest();
	}

	private void initViewAndData(){
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		screenH = dm.heightPixels; 
		imageView1=(ImageView) findViewById(R.id.imageView1);
		imageView2=(ImageView) findViewById(R.id.imageView2);
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);

		rl_menu = (LinearLayout) findViewById(R.id.rl_menu); 
		iv_show= (ImageView) findViewById(R.id.iv_show);
		ll_show= (RelativeLayout) findViewById(R.id.ll_show);
		// Narrows ll_show by taking 80 dp off its right padding.
		ll_show.setPadding(ll_show.getPaddingLeft(), ll_show.getPaddingTop(), ll_show.getPaddingRight()-DPUtils.dip2px(this, 80), ll_show.getPaddingBottom());
		alphaAnimation1=new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation1.setDuration(300);
		alphaAnimation1.setFillAfter(false);
		alphaAnimation2=new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation2.setDuration(300);
		alphaAnimation2.setFillAfter(false);
		
		// Moves iv_show, ll_show and rl_menu by the same vertical offset so the button and its
		// menu stay together.
		iv_show.setOnTouchListener(new View.OnTouchListener() {
			// 开始位置坐标
            int startY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	boolean flag = false;
            	switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(isFirst){
						isFirst = false;
					}
                    // 获取屏幕上点击的坐标
                    startY = (int) event.getRawY();
                    break;
				case MotionEvent.ACTION_MOVE: {
					// 获取移动的坐标
                    int newY = (int) event.getRawY();
                    // Only the band from 100 px above mid-screen down to five sixths of the height
                    // is accepted; with screenH 1920 that is 860 to 1600. Out-of-band moves leave
                    // startY unchanged, so the next accepted move applies the whole offset from
                    // the last accepted point.
                    if (newY > screenH / 2 + screenH / 3
                            || newY < screenH / 2 - 100) {
                        break;
                    }
                    // 计算y坐标偏移量
                    int dy = newY - startY;
                    // Small jitter still moves the views but is not treated as a drag; for
                    // example, dy of 3 leaves isMove false.
                    if (dy > 5 || dy < -5) {
                        isMove = true;
                    }

                    // 获取图片的上下左右坐标
                    int l = iv_show.getLeft();
                    int t = iv_show.getTop();
                    int b = iv_show.getBottom();
                    int r = iv_show.getRight();

                    // 设置图片的位置
                    t = t + dy;
                    b = b + dy;
                    // Positions set through layout() directly last only until the parent next lays
                    // out its children.
                    iv_show.layout(l, t, r, b);
                    
                    int left = ll_show.getLeft();
                    int top = ll_show.getTop();
                    
                    int right = ll_show.getRight();
                    int bottom = ll_show.getBottom();
                    
                    ll_show.layout(left,top+dy, right,bottom+dy);

					int rl_menuleft = rl_menu.getLeft();
					int rl_menutop = rl_menu.getTop();
					int rl_menuright = rl_menu.getRight();
					int rl_menubottom = rl_menu.getBottom();

					rl_menu.layout(rl_menuleft,rl_menutop+dy, rl_menuright,rl_menubottom+dy);

                    // Resetting the anchor makes every dy relative to the previous event, not to
                    // the press point.
                    startY = (int) event.getRawY();

				}
					break;
				case MotionEvent.ACTION_UP:
                    flag = isMove;
                    if (isMove) {
                    	isMove = false;
                    	iv_show.setPressed(false);
                    }
					break;
				default:
					break;
				}

				return flag;
			}
		});
		iv_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	// Blocks further taps while the menu opens; the closing branch re-enables at once.
            	iv_show.setEnabled(false);
            	if (!menu_show) {
            		menu_show = true;
            		// Widens ll_show by 30 dp on each side to make room for the two buttons.
            		ll_show.layout(ll_show.getLeft()-DPUtils.dip2px(WebViewForDirectBankActivityForIntegrate.this, 30), ll_show.getTop(), ll_show.getRight()+DPUtils.dip2px(WebViewForDirectBankActivityForIntegrate.this, 30), ll_show.getBottom());
            		imageView2.startAnimation(alphaAnimation1);
            		imageView2.setVisibility(View.VISIBLE);
            		// The 300 ms delay matches alphaAnimation1's duration, so imageView1 starts
            		// fading in when imageView2 finishes.
            		AQUtility.postDelayed(new Runnable() {
						@Override
						public void run() {
				    		imageView1.startAnimation(alphaAnimation2);
				    		imageView1.setVisibility(View.VISIBLE);
				    		alphaAnimation2.setAnimationListener(new Animation.AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation arg0) {
								}
								
								@Override
								public void onAnimationRepeat(Animation arg0) {
								}
								
								@Override
								public void onAnimationEnd(Animation arg0) {
									// Re-enables the button when imageView1's fade ends, about 600
									// ms after the tap.
									iv_show.setEnabled(true);
								}
							});
						}
					}, 300);
            	}else {
            		iv_show.setEnabled(true);
            		menu_show = false;
            		imageView1.setVisibility(View.INVISIBLE);
            		imageView2.setVisibility(View.INVISIBLE);
            		// Reverses the 30 dp widening done on open.
            		ll_show.layout(ll_show.getLeft()+DPUtils.dip2px(WebViewForDirectBankActivityForIntegrate.this, 30), ll_show.getTop(), ll_show.getRight()-DPUtils.dip2px(WebViewForDirectBankActivityForIntegrate.this, 30), ll_show.getBottom());
				}
            }
        });
		
		
		// If reading the extra throws, param keeps its initial empty string.
		try {
			param = getIntent().getStringExtra("param");
		} catch (Exception e) {

		}

		mLoadingIndicator = (LinearLayout) findViewById(com.icbc.imlite.R.id.loadingIndicator);
		mWebView = (CustomWebView)findViewById(com.icbc.imlite.R.id.WebViewCore);
		//开始配置
		nativeProxy = new NativeWebviewCommonProxyForDirectBankIntegrate(this,mWebView,extendHandler);
		CustomWebChromeClient mICBCWebChromeClient = new CustomWebChromeClient(this, nativeProxy);
		mWebView.setWebChromeClient(mICBCWebChromeClient);
		mWebView.setWebViewClient(extendWebViewClient);
		mWebView.setWebViewUserAgent("ICBCAndroidBSNew F-EMALL"+PhoneApplication.getInstance().getCurrentVersion());
		// The same proxy object is exposed under four names, so the page can reach it by any of
		// them.
		mWebView.addJavascriptInterface(nativeProxy, "RequestService");
		mWebView.addJavascriptInterface(nativeProxy, "Native");
		mWebView.addJavascriptInterface(nativeProxy, "PortalRequestService");
		mWebView.addJavascriptInterface(nativeProxy, "androidNativeProxy");
	}

	/**
	 * Chooses between a plain GET, a session-establishing post and a session-bound post, and
	 * finishes the activity when there is nothing usable to send.
	 */
	private void startFirstRequest(){
		//解析参数
		try {
			//有参数提交
			if(param!=null){           	        	 
				String params = param;
				//Url 方式
				if(URLUtil.isHttpsUrl(params) || URLUtil.isHttpUrl(params)){
					setActionUrl(params);
					//发送请求
					sendRequest("");
				}else{
					//参数方式
					MapValueList<String,String> paramsMap = ICBCUtil.StringParamsToMapValueList(params);

					// Removing before putting makes sure any caller-supplied NativeFlag is
					// replaced by "1".
					if(paramsMap.containsKey("NativeFlag")){
						paramsMap.remove("NativeFlag");
						paramsMap.put("NativeFlag", "1");
					}else{
						paramsMap.put("NativeFlag", "1");
					}

					//判断是不是first网络请求
					if(paramsMap.containsKey("netType")){
						setActionUrl(ComponentApplication.getMobileBankEastablishSessionServlet());
						//发送数据
						params = ICBCUtil.webViewPostParamsEncrypt(paramsMap);
					}else{

						setActionUrl(ComponentApplication.getMobileBankReqServlet());
						String session = UserSessionInfo.getInstance().getSession();

						// A session of "0" ends the screen without sending anything.
						if("0".equals(session)){
							finish();
							return;
						}

						//发送数据
						params = ICBCUtil.webViewPostParamsEncrypt(paramsMap);
						//session
						params = session+"&"+params;
					}
					//发送请求
					sendRequest(params);
				}
			}else{
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public void sendRequest(String params){
		//相对地址时拼接服务器地址
		if(actionUrl.indexOf("http")<0)
			actionUrl = ComponentApplication.getMobileBankServerUrl()+actionUrl;

		// Removes every run of CR, LF and tab. A string that is empty afterwards is sent as a GET;
		// otherwise the cleaned string's bytes are posted as the body.
		String ParamsStr = params.replaceAll("[\\r\\n\\t]+", "");

		if("".equals(ParamsStr)){
			mWebView.loadUrl(actionUrl);
		}else{
			mWebView.postUrl(actionUrl, EncodingUtils.getBytes(ParamsStr, "BASE64"));
		}
	}

	/**
	 * Only onPageStarted adds behaviour here, by showing the indicator. Hiding it is left to
	 * messages that reach extendHandler, and every other callback keeps WebViewClient's default
	 * handling.
	 */
	private WebViewClient extendWebViewClient = new WebViewClient()  {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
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
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}

	};

	private void hideIndicator() {
		// invisible() hides the indicator but keeps its layout space.
		aQuery.id(com.icbc.imlite.R.id.loadingIndicator).invisible();
	}

	private void showIndicator() {
		aQuery.id(com.icbc.imlite.R.id.loadingIndicator).visible();
	}

	/*
	 * 自定义Handler
	 */
	private Handler extendHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Every message sent here must carry a HandleType in obj; only the two indicator types
			// cause any action.
			NativeWebviewCommonProxyForDirectBankIntegrate.HandleType type = (NativeWebviewCommonProxyForDirectBankIntegrate.HandleType) msg.obj;

			switch (type) {
			case SHOW_INDICATOR:
				showIndicator();
				break;
			case HIDE_INDICATOR:
				hideIndicator();
				break;
			default:
				break;
			}
		}
	};


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing the back key is consumed and does nothing; every other key returns false.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// imageView1 ends the screen with result 201, and imageView2 ends it with 203.
		switch (v.getId()) {
		case R.id.imageView1:
			setResult(201);
            finish();
			break;
		case R.id.imageView2:
			setResult(203);
            finish();
			break;

		default:
			break;
		}
	}
}
