/*
 * Opens a WebView on the message URL with JavaScript enabled. The back button in the title bar
 * only finishes the activity.
 */
package com.icbc.ui.activiy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.icbc.constans.UrlStrs;
import com.icbc.emallmobile.R;

/**
 * 消息中心：显示商城的站内信页面。
 */
public class MessageCenterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_center_new);
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link clicks inside this WebView instead of handing them to a
		// browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(UrlStrs.URL_MESSAGE);
	}
}
