/*
 * Search entry screen: a web view loads a search page, and a keyword box with a search button
 * starts a keyword search. searchAction checks that the keyword is 1 to 45 characters, URL-encodes
 * it and asks the validation URL. A reply with status "0" opens SearchActivity with the search URL
 * and keyword; any other status shows the server's message. Links tapped in the web view are also
 * opened in SearchActivity rather than loaded in place. A broadcast receiver, registered in
 * onAttach and unregistered in onDestroyView, shows or hides the scanner entry. Certain child
 * result codes are handed to the host activity, which then finishes.
 */
package com.icbc.ui.search;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.icbc.bean.NativeWebviewCommonProxy;
import com.icbc.component.webview.CustomWebView;
import com.icbc.constans.UrlStrs;
import com.icbc.emallmobile.R;
import com.icbc.net.NetUtil;
import com.icbc.ui.fragemnt.EmallBaseFragment;
import com.icbc.ui.fragemnt.MyWebChromeClient;
import com.icbc.utils.LogUtils;
import com.icbc.utils.UIHelper;
import com.icbc.utils.UrlUtil;
import com.icbc.widget.mywidget.ClearableEditText;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCatergoaryFragment extends EmallBaseFragment implements View.OnClickListener {
	private ImageView iv_right_btn;
	private ImageView title_back;
	private CustomWebView webView;
	private TextView home_search_button; // 首页搜索图标
	private ClearableEditText homeActivity_autoComplete; // 首页搜索输入框
	private Context mContext;
	private SearchDidChangeReceiver didChangeReceiver;
	private LinearLayout mScannerLayout;
	/**
	 * Action of the broadcast this fragment listens for; its boolean extra "mHideClearButton"
	 * decides whether the scanner layout is visible.
	 */
	private static final String IS_HIDE_CLEAR_BUTTON = "IS_HIDE_CLEAR_BUTTON";

	@Override
	public void onAttach(Activity activity) {
		// Kept for MyWebViewClient, which builds its intents from this context.
		mContext = activity;
		didChangeReceiver = new SearchDidChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(IS_HIDE_CLEAR_BUTTON);
		// Registered on the host activity; onDestroyView unregisters it from the same activity.
		activity.registerReceiver(didChangeReceiver, intentFilter);
		super.onAttach(activity);
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(didChangeReceiver);
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent view; the fragment manager adds the returned view to the
		// container.
		View view = (View) inflater.inflate(R.layout.search_fragment, null);

		initViews(view);
		return view;

	}

	private void initViews(View view) {

		webView = (CustomWebView) view.findViewById(R.id.webview);

		// Starts the page at 100 percent scale instead of letting the web view choose.
		webView.setInitialScale(100);

		webView.setWebViewClient(new MyWebViewClient());
		NativeWebviewCommonProxy commonProxy = new NativeWebviewCommonProxy(this,webView,commonProxyCallBack,handler);
		webView.setWebChromeClient(new MyWebChromeClient(getActivity(), webView,commonProxy));

		webView.loadUrl(UrlStrs.URL_NEW_SEARCH_FRAGMENTT);

		webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch to the web view for scrolling and taps; the
				// handler only hides the keyboard.
				UIHelper.hideInputSoftware(getActivity(), homeActivity_autoComplete);
				return false;
			}
		});

		iv_right_btn = (ImageView) view.findViewById(R.id.iv_right_btn);

		title_back = (ImageView) view.findViewById(R.id.title_back);

		title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getActivity().finish();
				UIHelper.hideInputSoftware(getActivity(), homeActivity_autoComplete);

			}
		});

		home_search_button = (TextView) view.findViewById(R.id.home_search_button);

		home_search_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				searchAction();

			}
		});

		homeActivity_autoComplete = (ClearableEditText) view.findViewById(R.id.homeActivity_autoComplete);

		homeActivity_autoComplete.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search key starts a search; returning false keeps the
				// editor's default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					searchAction();
				}

				return false;
			}
		});

		mScannerLayout = (LinearLayout) view.findViewById(R.id.app_head_search_category_scanner_layout);
		mScannerLayout.setOnClickListener(this);

	}

	/**
	 * 搜索请求接口执行
	 */
	private void searchAction() {

		// The keyword must be 1 to 45 characters. For example, a 46-character entry shows the
		// too-long message and sends no request.
		if (homeActivity_autoComplete.getText().length() == 0) {
			Toast.makeText(getActivity(), "搜索关键字不能为空", Toast.LENGTH_SHORT).show();

		} else if (homeActivity_autoComplete.getText().length() > 45) {
			Toast.makeText(getActivity(), "搜索关键字长度过长", Toast.LENGTH_SHORT).show();
		} else {

			String searchEncodeText = "";
			try {
				// The keyword is encoded as UTF-8 so that spaces and non-ASCII text fit in the
				// query; for example, "a b" becomes "a+b".
				searchEncodeText = URLEncoder.encode(homeActivity_autoComplete.getText().toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			NetUtil.get(UrlStrs.URL_SEARCHVALIDATE + searchEncodeText, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					// Turns the byte body into a String with the platform default charset and
					// passes it to the String overload below.
					onSuccess(new String(responseBody));
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				}

				@Override
				public void onSuccess(final String result) {
					// The reply can arrive after the fragment has left its activity; returning
					// here avoids using a null getActivity().
					if (!isAdded()) {
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.getString("status");
						String message = jsonObject.getString("message");

						// getString throws if "status" or "message" is missing; the exception is
						// caught below and nothing is shown.
						if ("0".equals(status)) {

							String searchEncodeUrl = "";
							try {
								// The keyword is read from the box again here, so it is the text
								// present when the reply arrives.
								searchEncodeUrl = UrlStrs.URL_NEW_SEARCH
										+ URLEncoder.encode(homeActivity_autoComplete.getText().toString(), "utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

							Intent intent = new Intent(getActivity(), SearchActivity.class);
							intent.putExtra("httpurl", searchEncodeUrl);
							intent.putExtra("searchWords", homeActivity_autoComplete.getText().toString());
							// onActivityResult below checks only the result code, not this request
							// code.
							startActivityForResult(intent, 1112);
							UIHelper.hideInputSoftware(getActivity(), homeActivity_autoComplete);

						} else {
							Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});
		}

	}

	/**
	 * Returning true cancels the load in place, so each link tapped in the page opens a new
	 * SearchActivity instead.
	 */
	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Intent intent = new Intent(mContext, SearchActivity.class);
			intent.putExtra("httpurl", url);
			intent.putExtra("searchWords", UrlUtil.getProductNameByUrl(url));
			if (mContext != null) {
				// Car product pages open without the native header; every other URL shows it.
				if (url.contains("/mobile/mobileCarProduct/car")) {
					intent.putExtra("isShowHeader", false);
				} else {
					LogUtils.d("SHEN", TAG + "搜索点击的  url:" + url);
					intent.putExtra("isShowHeader", true);
				}
				startActivityForResult(intent, 3000);
			}
			return true;

		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		LogUtils.i("YONG",resultCode+"..............");
		// Result codes 1000, 3000, 24577 and 24578 are copied to the host activity, which then
		// finishes; any other code keeps this screen open.
		if (resultCode == 1000) {
			getActivity().setResult(1000);
			getActivity().finish();
		} else if (resultCode == 3000) {
			getActivity().setResult(3000);
			getActivity().finish();
		} else if (24577 == resultCode) {
			getActivity().setResult(24577);
			getActivity().finish();
		} else if (24578 == resultCode) {
			getActivity().setResult(24578);
			getActivity().finish();
		}

	}

	/**
	 * 搜索页监听广播
	 * 
	 */
	class SearchDidChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (IS_HIDE_CLEAR_BUTTON.equals(intent.getAction())) {
				// A missing extra counts as true and shows the scanner; only an explicit false
				// hides it.
				if (intent.getBooleanExtra("mHideClearButton", true)) {
					mScannerLayout.setVisibility(View.VISIBLE);
				} else {
					mScannerLayout.setVisibility(View.GONE);
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// startScannerImg is inherited, since this class does not declare it.
		case R.id.app_head_search_category_scanner_layout:
			startScannerImg();
			break;
		default:
			break;
		}
	}

}
