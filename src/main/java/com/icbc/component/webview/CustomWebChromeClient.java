/*
 * Keeps the default chrome behaviour and adds one step: when a page reports full progress, the
 * bridge proxy is told to hide its loading indicator.
 */
package com.icbc.component.webview;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The chrome client of the web bridge pages: it hides the bridge's loading indicator once a page
 * has fully loaded. The activity is the page's screen; the default dialogs need nothing of it.
 */
public class CustomWebChromeClient extends WebChromeClient {

	private final NativeWebViewCoreProxy proxy;

	public CustomWebChromeClient(Activity activity, NativeWebViewCoreProxy proxy) {
		this.proxy = proxy;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// Only the value 100 hides the indicator; any lower progress leaves it as it is.
		if (newProgress == 100) {
			proxy.hideIndicator();
		}
	}
}
