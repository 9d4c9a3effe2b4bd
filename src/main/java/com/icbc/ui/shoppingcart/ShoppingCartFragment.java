package com.icbc.ui.shoppingcart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.icbc.PhoneApplication;
import com.icbc.component.webview.CustomWebView;
import com.icbc.constans.UrlStrs;
import com.icbc.emallmobile.R;
import com.icbc.net.NetUtil;
import com.icbc.parser.CartNumParser;
import com.icbc.product.ui.ProductDetailActivity;
import com.icbc.product.utils.ThreadPoolManager;
import com.icbc.ui.activiy.ShoppingCartCommitActivity;
import com.icbc.ui.activiy.WebViewCanShowMenu;
import com.icbc.ui.fragemnt.EmallBaseFragment;
import com.icbc.ui.fragemnt.HomeTabFragment;
import com.icbc.ui.fragemnt.MainFragment;
import com.icbc.ui.store.StoreActivity;
import com.icbc.utils.LogUtils;
import com.icbc.utils.Util;
import com.icbc.widget.handytextview.HandyTextView;
import com.icbc.widget.mywidget.ClearableEditText;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;

public class ShoppingCartFragment extends EmallBaseFragment {
	private View view;
	private CustomWebView webView;
	/**
	 * Last URL seen by shouldOverrideUrlLoading; onResume reads it to decide whether the page is
	 * on the login screen.
	 */
	private String currentUrl;
	private ClearableEditText search;
	private boolean isGoBack;
	/**
	 * While true, shouldOverrideUrlLoading lets /phonelogin URLs fall through instead of running
	 * the login check, so onResume's own check is not repeated.
	 */
	private boolean loginFlag;
	// 从其他页面返回且 resultCode 非 0 时置为 true
	private boolean needResumeLogin;
	private MyWebViewClient mMyWebViewClient;
	/**
	 * Request code for the order-commit screen; the tab switch in onActivityResult depends on
	 * resultCode, not on this value.
	 */
	private int requestCode = 3000;
	private FrameLayout mShoppingCartHeaderLayout;
	/**
	 * The value is sent to the page before it is flipped, so the page gets the state being left,
	 * not the new one.
	 */
	private int isEdit = 1;// 0 编辑完成 ,1 编辑全部
	private TextView shopping_cart_text;// 顶部 编辑完成 / 编辑全部
	private ThreadPoolManager threadManager;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, which
	 * lets the pool thread in QueryCartNum hand badge and toast updates back to it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Messages can arrive after the fragment is detached; findViewById and Toast need the
			// activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 10000:
				// cartNum is already capped, e.g. "150" arrives here as "99+"; a count of "0"
				// hides both the badge and the edit button.
				if (!"0".equals(PhoneApplication.cartNum)) {
					HandyTextView htv_num = (HandyTextView) getActivity().findViewById(R.id.cart_num);
					htv_num.setVisibility(View.VISIBLE);
					htv_num.setText(PhoneApplication.cartNum);
					shopping_cart_text.setVisibility(View.VISIBLE);

				} else {
					((HandyTextView) getActivity().findViewById(R.id.cart_num)).setVisibility(View.INVISIBLE);
					shopping_cart_text.setVisibility(View.GONE);
				}
				break;
			case 10001:
				// msg.obj carries the server's errMsg text.
				Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	private final String TAG = this.getClass().getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cart form URL is loaded here at creation, and onResume loads it again on every
		// resume.
		view = inflater.inflate(R.layout.shopping_cart_layout, null);
		mShoppingCartHeaderLayout = (FrameLayout) view.findViewById(R.id.layout_shopping_cart_header);
		webView = (CustomWebView) view.findViewById(R.id.webview);
		webView.getSettings().setLoadWithOverviewMode(true);
		mMyWebViewClient = new MyWebViewClient();
		webView.setWebViewClient(mMyWebViewClient);
		webView.setWebChromeClient(new WebChromeClient());
		initViews(view);
		String httpUrl = UrlStrs.URL_CART_QUERYFORM;
		webView.loadUrl(httpUrl);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		threadManager = ThreadPoolManager.getInstance();
	}

	private void initViews(View view) {
		shopping_cart_text = (TextView) view.findViewById(R.id.shopping_cart_text);
		shopping_cart_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Example: with isEdit 1 the page receives changeButton('1'), then the label
				// becomes "完成" and isEdit 0.
				String loadStr = "javascript:changeButton('" + isEdit + "')";
				webView.loadUrl(loadStr);
				if (isEdit == 1) {
					shopping_cart_text.setText("完成");
					isEdit = 0;
				} else {
					shopping_cart_text.setText("编辑全部");
					isEdit = 1;
				}
			}
		});
	}

	private void handleEditState(String url) {
		String result = url.substring(url.indexOf("=") + 1);
		LogUtils.d("SHEN", TAG+url+" 编辑状态传递的数据 " + "result:" + result);
		if ("0".equals(result)) {
			shopping_cart_text.setText("完成");
			isEdit = 0;
		} else if ("1".equals(result)) {
			shopping_cart_text.setText("编辑全部");
			isEdit = 1;
		}

	}

	private void goToShopingCar() {
		if (getActivity() != null) {
			//切换当前选中的tab
			MainFragment mainFragment = (MainFragment) getActivity().getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
			// Selecting the cart tab also clears isGoBack below, whether or not the activity is
			// present.
			mainFragment.getmTabHost().setCurrentTabByTag(ShoppingCartFragment.class.getName());
		}
		isGoBack = false;
	}

	/**
	 * 方法作用: 处理跳转到提交定单页面url，将 "?" 之后的参数传给提交定单页面
	 */
	private void handleCommitPage(String url) {
		String result = url.substring(url.indexOf("?") + 1);
		LogUtils.d("SHEN", TAG+" 跳转到定单页面传递的数据 " + "result:" + result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setClass(getActivity(), ShoppingCartCommitActivity.class);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 方法作用: 在commit/cbgoldcommit页面隐藏购物车顶部的刷新,编辑,条目选择的layout
	 */
	private void hideShoppingCartHeaderLayout(boolean isHiden) {
		// true is used on the commit pages and sends menu 1 to MainFragment; false restores the
		// header and sends menu 2.
		if (isHiden) {
			mShoppingCartHeaderLayout.setVisibility(View.GONE);
			//动态改变底部的菜单
			if (getActivity() != null) {
				((MainFragment)getActivity().getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName())).changeMenu(1);
			}
		} else {
			mShoppingCartHeaderLayout.setVisibility(View.VISIBLE);
			//动态改变底部的菜单
			if (getActivity() != null) {
				((MainFragment)getActivity().getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName())).changeMenu(2);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 用以判断需要切换到哪个tab
		MainFragment mainFragment = (MainFragment) getActivity().getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
		LogUtils.i("YONG", resultCode + ".ShoppingCartFragment...===========.........");
		// resultCode 1000 selects the home tab and 3000 the cart tab; other codes keep the current
		// tab.
		if (resultCode == 1000) {//需要返回HomeTabFragment
			mainFragment.getmTabHost().setCurrentTabByTag(HomeTabFragment.class.getName());
		} else if (resultCode == 3000) {//需要返回ShoppingCartFragment
			mainFragment.getmTabHost().setCurrentTabByTag(ShoppingCartFragment.class.getName());
		}
		// Any non-cancel result makes the following onResume skip the login check once; onResume
		// then clears the flag.
		if (resultCode != Activity.RESULT_CANCELED) {
			needResumeLogin = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 购物车中数字
	private void requestShopCartNum() {
		NetUtil.post(UrlStrs.URL_QUERY_NUM, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				// The body is parsed only when it contains "errMsg"; a non-empty errMsg is
				// toasted, otherwise numOfProds is taken as the count.
				if (result.contains("errMsg")) {
					Map<String, String> map = JSON.parseObject(result, new TypeReference<Map<String, String>>() {
					});
					if (map.get("errMsg") != null && !"".equals(map.get("errMsg"))) {
						Toast.makeText(getActivity(), map.get("errMsg"), Toast.LENGTH_SHORT).show();
					} else {
						String num = map.get("numOfProds");
						// 购物侧翻框中的数字显示小于100，正常显示，当超过100后，一直为99+
						if (Integer.parseInt(num) >= 100) {
							PhoneApplication.cartNum = "99+";
						} else {
							PhoneApplication.cartNum = num;
						}
						handler.sendEmptyMessage(10000);
					}

				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The byte-array callback decodes the body with the platform charset and reuses
				// the String handler above.
				onSuccess(new String(arg2));
			}
		});
	}

	private void cart(String url) {
		CartNumParser cartNumParser = new CartNumParser();
		String num;
		try {
			// On a JSONException the stack trace is printed and the stored count and badge stay as
			// they were.
			num = cartNumParser.parseJSON(url);

			// 购物侧翻框中的数字显示小于100，正常显示，当超过100后，一直为99+
			if (Integer.parseInt(num) >= 100) {
				PhoneApplication.cartNum = "99+";
			} else {
				PhoneApplication.cartNum = num;
			}
			handler.sendEmptyMessage(10000);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		/*
		 * 当前页面是登录页且不是从其他页面带结果返回时，走登录校验逻辑
		 */
		if (!needResumeLogin && currentUrl != null && currentUrl.contains("/phonelogin?pageValue=m_1")) {
			loginFlag = true;
			getCheckTicketUrlFromUrl(currentUrl);
			getMemberinfoStatus();

		} else {
			loginFlag = false;
		}
		needResumeLogin = false;
 		// The cart form is reloaded on every resume, including right after the login check above.
 		webView.loadUrl(UrlStrs.URL_CART_QUERYFORM); 
	}

	class CommitParams {

		public void setCommitParams(String params) {
			LogUtils.d("SHEN", "js回调传回的请求定单的参数"+params);
		}
	}
	
	@SuppressLint("NewApi")
	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every URL passes through here first; branches are tested in order and the first
			// substring match wins.
			currentUrl = url;
			LogUtils.i("SHEN", TAG+" shouldOverrideUrlLoading url: " + url);
			if (url.contains("native://requestShopCartNum")) {
				QueryCartNum queryCartNum = new QueryCartNum();
				threadManager.addTask(queryCartNum);
			} else if (url.contains("native://cart?")) {
				cart(url);
			} else if (url.contains("native://commit_params?")) {
				LogUtils.i("SHEN", TAG+" 收到 commit_params数据,跳转到提交定单页面");
				handleCommitPage(url);
			} else if (url.contains("/mobile/cart/queryForM")) {
				LogUtils.i("SHEN", TAG+" 收到 queryForm 数据,跳转到新的购物车页面");
				goToShopingCar();
			} else if (url.contains("/mobile/mobileStroe/index.jhtml?")	|| url.contains("/mobile/search.jhtml?searchType=store")) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), StoreActivity.class);
				intent.putExtra("httpurl", url);
				startActivityForResult(intent, 4000);
			} else if (url.contains("/mobile/mobileProduct/product_")) {
				// Example: .../mobile/mobileProduct/product_123.jhtml gives productId "123"; the
				// URL must contain ".jhtml" after "product_".
				String product_id = url.substring(url.indexOf("product_") + "product_".length(), url.indexOf(".jhtml"));
				Intent intent = new Intent();
				intent.setClass(getActivity(), ProductDetailActivity.class);
				intent.putExtra("productId", product_id);
				startActivityForResult(intent, 4000);
			} else if (url.contains("native://gotoHome")) {
				MainFragment mainFragment = (MainFragment) getActivity().getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
				mainFragment.getmTabHost().setCurrentTabByTag(HomeTabFragment.class.getName());
			} else if (url.contains("jumpToHomePage")) {
				MainFragment mainFragment = (MainFragment) getActivity().getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
				if (mainFragment != null) {
					mainFragment.getmTabHost().setCurrentTabByTag(HomeTabFragment.class.getName());
				}
			} else if (url.contains("native://goBack")) {
				// With history, the page steps back and isGoBack marks it for the header restore;
				// without history the hosting activity is finished.
				if (webView.canGoBack()) {
					webView.goBack();
					LogUtils.d("SHEN", TAG+" goBack");
					isGoBack = true;
					return true;
				}
				webView.stopLoading();
				getActivity().finish();
				return true;
			} else if (url.contains("/phonelogin") && !loginFlag) {// 如果包含/phonelogin，说明是要登录的
				LogUtils.i("YONG", TAG+"shouldOverrideUrlLoading拦截到了额");
				webView.stopLoading();
				getCheckTicketUrlFromUrl(url);
				getMemberinfoStatus();
				return true;
			}else if (url.contains("/mobile/groupbuy/promotionProdDetail.jhtml")) {
				//团购详细
				Intent intent = new Intent();
				intent.setClass(getActivity(), WebViewCanShowMenu.class);
				intent.putExtra("httpurl", url);
				startActivityForResult(intent, 1);
				return true;
			} else if (url.contains("/mobile/groupbuy/promotionProdDetail.jhtml")) {
				//团购详细
				Intent intent = new Intent();
				intent.setClass(getActivity(), WebViewCanShowMenu.class);
				intent.putExtra("httpurl", url);
				startActivityForResult(intent, 1);
				return true;
			}else if(url.contains("native://changeBtnStates?editState")){
				handleEditState(url);
				return true;
			}else {
				// Unmatched URLs load in the same WebView; returning true everywhere keeps the
				// WebView from loading anything on its own.
				view.loadUrl(url);
			}
			return true;
		}

	

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			LogUtils.i("SHEN", TAG+" shouldInterceptRequest url: " + url);
			boolean isCommit = url.contains("security/mobile/shoppingcart/commitnew");
			boolean isCookieCheck = url.contains("/mobile/isgoback/doCookieCheck");
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			LogUtils.i("SHEN", TAG+" onLoadResource url: " + url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			LogUtils.i("SHEN", TAG+" onPageStarted url: " + url);
			if (url.contains("security/mobile/shoppingcart/commitnew")) {
				String cookie = CookieManager.getInstance().getCookie(url);
				LogUtils.d("SHEN", "2.----->" + (cookie != null));
			}

		}

		@Override
		public void onPageFinished(WebView view, final String url) {
			super.onPageFinished(view, url);
			LogUtils.i("SHEN", TAG+" onPageFinished url: " + url);
			// isGoBack is cleared only once a queryNew page finishes, so other pages loaded after
			// going back leave it set.
			if (isGoBack) {
				if (url.contains("mobile/cart/queryNew")) {
					hideShoppingCartHeaderLayout(false);
					isGoBack = false;
				}
			}
			// Both commit pages hide the cart header and switch the bottom menu.
			if (url.contains("/mobile/shoppingcart/commit") || url.contains("/mobile/shoppingcart/cbgoldCommit")) {
				hideShoppingCartHeaderLayout(true);
			}

		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
	}

	/*
	 * 获取新的的购物车数字 并更新底部购物车角快图片下数字
	 */
	class QueryCartNum implements Runnable {

		@Override
		public void run() {

			// 创建或获取实例
			CookieSyncManager manager = CookieSyncManager.createInstance(getActivity());
			// 同步网页的cookie到当前内存
			// 用作下次或当前请求携带到头部
			manager.startSync();
			// 永远返回相同的的CookieManager 这是持有内存中所有cookies
			CookieManager cookieManager = CookieManager.getInstance();
			// The cookie string read for the member index URL is sent with the count request to
			// URL_QUERY_NUM.
			String cookieStr = cookieManager.getCookie(UrlStrs.URL_INDEX_MEMBER);
			byte[] htmlByte = Util.getHtmlByteArray(UrlStrs.URL_QUERY_NUM, cookieStr);
			// An empty or missing body, or one without "errMsg", leaves the count unchanged and
			// sends no message.
			if (htmlByte != null && htmlByte.length > 0) {
				String result = new String(htmlByte);
				if (!TextUtils.isEmpty(result) && result.contains("errMsg")) {
					Map<String, String> map = JSON.parseObject(result, new TypeReference<Map<String, String>>() {
					});
					if (map.get("errMsg") != null && !"".equals(map.get("errMsg"))) {
						Message msg = Message.obtain();
						msg.obj = map.get("errMsg");
						msg.what = 10001;
						// Code 10001 makes the handler show the message as a short toast.
						handler.sendMessage(msg);
					} else {
						String num = map.get("numOfProds");
						// 购物侧翻框中的数字显示小于100，正常显示，当超过100后，一直为99+
						if (Integer.parseInt(num) >= 100) {
							PhoneApplication.cartNum = "99+";
						} else {
							PhoneApplication.cartNum = num;
						}
						Message msg = Message.obtain();
						msg.what = 10000;
						handler.sendMessage(msg);
					}

				}
			}

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.d(TAG, "--------ondestroy-----------");
	}
}
