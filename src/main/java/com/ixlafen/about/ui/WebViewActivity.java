/*
 * Shows a web page under a title bar, with the theme, URL and title all taken from the intent. A
 * URL that is empty or fails EbdpUtils.checkUrl is replaced by the default URL resource, with a
 * debug toast. In-page links are loaded only if they pass the same check. A loading indicator is
 * shown when each page starts and hidden once progress reaches 100. The back key walks the WebView
 * history before leaving, and finish clears the window's views.
 */
package com.ixlafen.about.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlafen.about.R;
import com.ixlafen.about.util.EbdpUtils;

/**
 * 打开h5页面的WebView界面
 * 
 */
public class WebViewActivity extends Activity {
	/**
	 * 将URL地址的key值设为url_key的常量，供外部使用本Activity的intent传递参数
	 * 
	 */
	public static final String URL_KEY = "url_key";
	/**
	 * 将标题名称的key值设为title_key的常量，供外部使用本Activity的intent传递参数
	 * 
	 */
	public static final String TITLE_KEY = "title_key";
	/**
	 * webview的userAgent前缀标识
	 * 
	 */
	public static final String USER_AGENT = "ICBCAndroidBS EBDPABT";
	
	/**
	 * 如果未获取到标题名称则以此默认值替换
	 * 
	 */
	public static final String DEFAULT_TITLE = "工商银行";

	public static final String TAG = "WebViewActivity";

	private TextView titleTv;
	
	private WebView webView;

	/**
	 * webview的加载进度条
	 */
	private LinearLayout mLoadingIndicator;
	
	public static final int HIDE_INDICATOR = 0x60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int themeId = R.style.EbdpTheme;
		Intent intent = this.getIntent();
		if (intent != null) {
			try {
				// An unreadable theme extra is ignored and the default theme is kept.
				themeId = intent.getIntExtra("theme", R.style.EbdpTheme);
			} catch (Exception e) {
			}
		}
		// The theme must be set before setContentView so that the layout is inflated with it.
		this.setTheme(themeId);
		
		this.setContentView(R.layout.ebdpabt_activity_web_view);
		
		titleTv = (TextView) this.findViewById(R.id.navbar_title);

		String defaultUrl = this.getString(R.string.ebdpabt_default_url);
		mLoadingIndicator = (LinearLayout)findViewById(R.id.ebdp_loading_layout);
		// The indicator is visible from the start and stays up until the first page reports
		// progress 100.
		mLoadingIndicator.setVisibility(View.VISIBLE);
		if (intent != null) {
			String url = intent.getStringExtra(URL_KEY);
			String title = intent.getStringExtra(TITLE_KEY);

			// 标题
			if (!TextUtils.isEmpty(title)) {
				titleTv.setText(title);
			} else {
				titleTv.setText(DEFAULT_TITLE);
			}
			// URL
			if (!TextUtils.isEmpty(url) && EbdpUtils.checkUrl(url)) {
				this.initWebView(url);
			} else {
				EbdpUtils
						.showDebugToastMsg(
								this,
								"url配置有误，非工行网页地址，url=" + url + "\n"
										+"自动跳转至"
										+ defaultUrl );
				this.initWebView(defaultUrl);
			}
		} else {
			EbdpUtils
					.showDebugToastMsg(
							this,
							"url配置有误，非工行网页地址，url=null"+"\n"
									+"自动跳转至"
									+ defaultUrl);
			this.initWebView(defaultUrl);
		}
		
		this.initExit();
	}

	/**
	 * 加载url
	 * @param url
	 */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void initWebView(String url) {
		webView = (WebView) this.findViewById(R.id.ebdpabt_webview);
		// 页面内跳转在本WebView中加载（仅限通过checkUrl校验的地址），mailto和tel链接不加载
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The method returns true in every case, so the WebView never navigates on its
				// own: allowed links are loaded explicitly, while mailto, tel and any link
				// rejected by checkUrl do nothing when tapped.
				if (!url.startsWith("mailto:") && !url.startsWith("tel:")
						&& EbdpUtils.checkUrl(url)) {
					view.loadUrl(url);
				} 
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			 super.onPageStarted(view, url, favicon);
			 // Runs for every navigation, including history steps made with the back key, so the
			 // indicator reappears for each new page.
			 showIndicator();
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only exactly 100 hides the indicator; intermediate progress values leave it
				// showing.
				if (newProgress == 100) {					
					hideIndicator();
				}
			}
		});
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 启用js自动打开窗体功能
		// 启用缩放功能
		webSettings.setBuiltInZoomControls(true);// 设置显示缩放按钮
		webSettings.setSupportZoom(true);// 支持放大缩小
		
		// 启用多窗口
		webSettings.setSupportMultipleWindows(true);
		// 允许使用javascript脚本
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// HTML5 API
		// H5 数据存储API
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// H5 位置API
		webSettings.setGeolocationEnabled(true);
		// getDir returns a private app directory, creating it if needed, so each storage type gets
		// its own folder.
		webSettings.setGeolocationDatabasePath(getDir("geodatabase", Context.MODE_PRIVATE).getPath());
		// 启用文件系统支持
		webSettings.setAllowFileAccess(true);
		// 设置缓存大小和路径
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		webSettings.setAppCachePath(getDir("cache", Context.MODE_PRIVATE).getPath());
		webSettings.setDatabasePath(getDir("database", Context.MODE_PRIVATE).getPath());  
		
		// 设置userAgent
		String UA = webSettings.getUserAgentString();
		// Keeps the platform's default user agent and puts USER_AGENT plus a space in front of it.
		webSettings.setUserAgentString(USER_AGENT+ " " + UA);
		
		// The page is loaded only after the clients and settings are in place, so the first page
		// already uses them.
		webView.loadUrl(url);
	}
	
	private void initExit(){
		Button extBtn = (Button) this.findViewById(R.id.exit_btn);
		extBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// The back key with history steps back and returns true to consume the event; any other
		// key, or back with no history, gets default handling, which for back finishes the
		// activity.
		boolean result = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null &&
				webView.canGoBack()) { 
			webView.goBack();
		} else {
			result = super.onKeyDown(keyCode, event); 
		}
		return result;
    }
	
	@Override
	public void finish() {
		// Removes every view from the decor view, detaching the WebView from the window before the
		// activity finishes.
		Window window = this.getWindow();
		if(window != null){
			ViewGroup decorView = (ViewGroup)window.getDecorView();
			if(decorView != null){
				decorView.removeAllViews();
			}
		}
		
		super.finish();
	}
	
	/**  隐藏加载界面  */
	private void hideIndicator() {
		// Called from the WebChromeClient progress callback when a page reaches 100.
		mLoadingIndicator.setVisibility(View.GONE);
	}

	/**  显示加载界面  */
	private void showIndicator() {
		mLoadingIndicator.setVisibility(View.VISIBLE);
	}
}
