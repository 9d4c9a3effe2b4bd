/*
 * Shows a product web page in an embedded WebView, taking its title and URL from the intent extras
 * "title" and "httpurl". The user agent is prefixed with a fixed marker and the app version. Link
 * clicks are intercepted: product page links open ProductDetailActivity with the id taken from the
 * URL, a native home-page link sets a result code and finishes, and any other link loads in the
 * same view.
 */
package com.icbc.product.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.icbc.PhoneApplication;
import com.icbc.component.webview.CustomWebView;
import com.icbc.emallmobile.R;
import com.icbc.ui.base.BaseRoboActivity;

import roboguice.inject.InjectView;

/**  
 * 商品详情网页容器
 *
 */
public class ProductDetailWebview extends BaseRoboActivity {
	@InjectView(R.id.titleText)
	private TextView titleText;
	@InjectView(R.id.webview)
	private CustomWebView webView;
	private String currentUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail_webview);
		initViews();
	}

	private void initViews() {
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		
		// 获取webview设置对象
		WebSettings mSettings = webView.getSettings();

		// 设置userAgentString
		String source = "ICBCAndroidBS newEmallVersion Emall_1508";
		String str1 = PhoneApplication.getInstance().getCurrentVersion();
		String str2 = mSettings.getUserAgentString();
		// Fixed prefix, app version and the WebView default agent are concatenated with no
		// separators between them.
		String userAgentString = source + str1 + str2;

		mSettings.setUserAgentString(userAgentString);

		Intent intent = getIntent();
		if (intent != null) {
			String httpurl = intent.getStringExtra("httpurl");
			String title = intent.getStringExtra("title");
			titleText.setText(title);
			webView.loadUrl(httpurl);
		}
	}

	/**
	 * Its View parameter matches the signature Android requires for a layout onClick handler.
	 */
	public void back(View view){
		finish();
	}
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 设置此时内嵌网页的URL
			currentUrl = url;

			// Example: ".../mobile/mobileProduct/product_123.jhtml" gives "123", the text between
			// "product_" and ".jhtml".
			if (url.contains("/mobile/mobileProduct/product_")) {
				String product_id = url.substring(
						url.indexOf("product_") + "product_".length(),
						url.indexOf(".jhtml"));
				//点击详情页的推荐商品进入商品详情
				Intent intent = new Intent();
				intent.setClass(ProductDetailWebview.this,
						ProductDetailActivity.class);
				intent.putExtra("productId", product_id);
				startActivityForResult(intent,
						1);
			} else if (url.contains("native://jumpToHomePage")) {
				webView.stopLoading();
				// 通知调用方返回首页
				ProductDetailWebview.this.setResult(24577);
				// The result code set just before this tells the caller to return to the home
				// page.
				ProductDetailWebview.this.finish();
			} else {
				// 其余链接在当前webView中加载
				webView.loadUrl(url);
			}

			// Returning true stops the WebView from loading the URL itself, since every branch
			// above handles it.
			return true;
		}
	}
}
