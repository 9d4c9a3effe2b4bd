/*
 * Search tab that shows the search category page in a WebView, opens a search screen when the
 * input box is tapped and starts scanning from the scanner layout. The page is loaded in
 * onActivityCreated, not in onCreateView. MyWebViewClient intercepts links followed inside the
 * page: it either switches MainFragment's tab host to the home tab or opens SearchTitleActivity.
 * Results from both launched activities come back through onActivityResult, which picks a tab from
 * the result code.
 */
package com.icbc.ui.fragemnt;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.icbc.component.webview.CustomWebView;
import com.icbc.constans.UrlStrs;
import com.icbc.emallmobile.R;
import com.icbc.ui.search.SearchCatergoaryActivity;
import com.icbc.ui.search.SearchTitleActivity;
import com.icbc.ui.shoppingcart.ShoppingCartFragment;
import com.icbc.utils.LogUtils;
import com.icbc.widget.mywidget.ClearableEditText;

public class SearchTabFragmentNew extends ScannerBaseFragment implements View.OnClickListener {
	/**
	 * Request code for the search screen launch; onActivityResult does not check it and acts on
	 * resultCode alone.
	 */
	private int requestCode = 3000;
	/** 搜索输入框 **/
	private ClearableEditText search;
	private CustomWebView webView;
	/** 扫一扫按钮 **/
	private LinearLayout mScannerLayout;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.search_tab_fragment_new, null);
		webView = (CustomWebView) view.findViewById(R.id.webview);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		search = (ClearableEditText) view.findViewById(R.id.homeActivity_autoComplete);
		mScannerLayout = (LinearLayout) view.findViewById(R.id.search_tab_fragment_scanner_layout);
		mScannerLayout.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews(view);
	}

	private void initViews(View view) {
		String httpUrl = UrlStrs.URL_SEARCH_CATEGORY;
		webView.loadUrl(httpUrl);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchCatergoaryActivity.class);
				startActivityForResult(intent, requestCode);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// MainFragment is looked up by its class name as the tag and used without a null check, so
		// it must already be added under that tag.
		MainFragment mainFragment = (MainFragment) getActivity().getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());

		// Result 1000 selects the home tab and 3000 the shopping cart tab; any other code leaves
		// the current tab unchanged.
		if (resultCode == 1000) {
			mainFragment.getmTabHost().setCurrentTabByTag(HomeTabFragment.class.getName());
		} else if (resultCode == 3000) {
			mainFragment.getmTabHost().setCurrentTabByTag(ShoppingCartFragment.class.getName());

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_tab_fragment_scanner_layout:
			// 开始扫描
			startScannerImg();
			break;
		}

	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.i("YONG", "url=" + url);
			// Example: a URL containing jumpToHomePage switches to the home tab if MainFragment is
			// found; any other URL opens SearchTitleActivity with the URL in the "httpurl" extra,
			// using request code 3000.
			if (url.contains("jumpToHomePage")) {
				MainFragment mainFragment = (MainFragment) getActivity().getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
				if (mainFragment != null) {
					mainFragment.getmTabHost().setCurrentTabByTag(HomeTabFragment.class.getName());
				}
			} else {
				Intent intent = new Intent(getActivity(), SearchTitleActivity.class);
				intent.putExtra("httpurl", url);
				startActivityForResult(intent, 3000);
			}
			// Returning true in both branches stops this WebView from loading the clicked URL
			// itself.
			return true;
		}
	}
}
