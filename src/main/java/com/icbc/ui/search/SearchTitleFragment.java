/*
 * Shows a search-result page in a CustomWebView under a title bar, and sends taps on store,
 * product and car links to native activities instead of the page. The start URL comes from the
 * host activity's "httpurl" extra. The title text arrives later through a broadcast receiver
 * registered in onAttach and removed in onDestroyView. When a launched activity returns one of
 * three result codes, the fragment passes that code up and closes its host.
 */
package com.icbc.ui.search;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.bean.NativeWebviewCommonProxy;
import com.icbc.component.webview.CustomWebView;
import com.icbc.emallmobile.R;
import com.icbc.product.ui.ProductDetailActivity;
import com.icbc.ui.activiy.WebViewCanShowMenu;
import com.icbc.ui.fragemnt.EmallBaseFragment;
import com.icbc.ui.fragemnt.MyWebChromeClient;
import com.icbc.ui.store.StoreActivity;
import com.icbc.utils.LogUtils;
import com.icbc.utils.UrlUtil;

public class SearchTitleFragment extends EmallBaseFragment{
	/** 类目搜索的广播action */
	private static final String GET_CATRGORY_TITLE = "getCatrgoryTitle";

	/** 搜索结果接受广播 */
	private SearchDidChangeReceiver didChangeReceiver;

	private ImageView title_back;
	private TextView titleText;
	private CustomWebView webView;

	@Override
	public void onAttach(Activity activity) {
		didChangeReceiver = new SearchDidChangeReceiver();
		didChangeReceiver = new SearchDidChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(GET_CATRGORY_TITLE);
		// Registered on the host activity, so broadcasts with action GET_CATRGORY_TITLE reach this
		// fragment from attach until the matching unregister in onDestroyView.
		activity.registerReceiver(didChangeReceiver, filter);
		super.onAttach(activity);
	}
	
	
	class SearchDidChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (GET_CATRGORY_TITLE.equals(intent.getAction())) {
				// Writes the "hrefurl" extra into titleText, which findViews assigns during
				// onCreateView.
				String title = intent.getStringExtra("hrefurl");
				LogUtils.i("YONG", "url=" + title);
				titleText.setText(title);

			}
		}
	}
	


	@Override
	public void onDestroyView() {
	    // Uses getActivity() to undo the registration made on the activity passed to onAttach;
	    // without it the receiver would stay registered after the view is gone.
	    getActivity().unregisterReceiver(didChangeReceiver);
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.search_title_activity, null);
		// findViews both wires the views and starts loading the page, so loading begins before
		// this view is returned.
		findViews(view);
		return view;
	}

	private void findViews(View view) {
		title_back = (ImageView) view.findViewById(R.id.title_back);
		title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		titleText = (TextView) view.findViewById(R.id.titleText);

		webView = (CustomWebView) view.findViewById(R.id.webview);
		// Starts at 100 percent zoom instead of letting the WebView choose its own initial scale.
		webView.setInitialScale(100);
		webView.setWebViewClient(new MyWebViewClient());
		// The chrome client gets a NativeWebviewCommonProxy built on the same webView and on the
		// commonProxyCallBack and handler inherited from EmallBaseFragment.
		NativeWebviewCommonProxy commonProxy = new NativeWebviewCommonProxy(this,
				webView, commonProxyCallBack, handler);
		webView.setWebChromeClient(new MyWebChromeClient(getActivity(), webView,
				commonProxy));

		Intent intent = getActivity().getIntent();
		if (intent != null) {
			// This is the same "httpurl" key that this class puts on the intents it sends to
			// StoreActivity and WebViewCanShowMenu.
			String url = intent.getStringExtra("httpurl");
			webView.loadUrl(url);
		}
	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Checks run in order and match substrings, so a URL containing both a store path and
			// a product path opens StoreActivity. A URL containing
			// "/mobile/mobileProduct/product_" goes to ProductDetailActivity with the id that
			// UrlUtil.getProductIdByUrl derives from it.
			if (url.contains("/mobile/mobileStroe/index.jhtml?")
					|| url.contains("/mobile/search.jhtml?searchType=store")) {

				Intent intent = new Intent();
				intent.setClass(getActivity(), StoreActivity.class);
				intent.putExtra("httpurl", url);
				startActivityForResult(intent, 4000);
			} else if (url.contains("/mobile/mobileProduct/product_")) {
				String product_id = UrlUtil.getProductIdByUrl(url);
				Intent intent = new Intent();
				intent.setClass(getActivity(), ProductDetailActivity.class);
				intent.putExtra("productId", product_id);
				startActivityForResult(intent, 4000);
			} else if (url.contains("/mobile/mobileCarProduct/car")) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), WebViewCanShowMenu.class);
				intent.putExtra("httpurl", url);
				startActivityForResult(intent, 1);
			} else {
				// Any other link is loaded into this same WebView by hand, because returning true
				// stops the WebView from loading the URL itself.
				LogUtils.i("YONG", "url=" + url);
				view.loadUrl(url);
			}
			return true;
		}

	}
	
	/**
	 * Only resultCode decides the outcome, and requestCode 4000 or 1 is ignored. Any launched
	 * activity that returns 24577, 24578 or 3000 makes the host finish with that same code, and
	 * any other code leaves the search screen open.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (24577 == resultCode) {
			getActivity().setResult(24577);
			getActivity().finish();
		} else if (24578 == resultCode) {
			getActivity().setResult(24578);
			getActivity().finish();
		} else if (3000 == resultCode) {
			getActivity().setResult(3000);
			getActivity().finish();
		}
	}
}
