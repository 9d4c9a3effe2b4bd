/*
 * Hosts a store page in a web view and turns the page's navigation requests into native actions:
 * the shop id comes from the launching intent's URL, the search box validates a keyword with the
 * server before loading a store search, and a category button asks the page to send back its
 * category menu. MyWebViewClient routes each URL by substring, either opening another activity or
 * handing parsed menu data to the host activity. Result codes from child activities are passed up
 * to the host, and onResume together with onActivityResult decides whether the login check runs
 * again.
 */
package com.icbc.ui.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.icbc.PhoneApplication;
import com.icbc.bean.NativeWebviewCommonProxy;
import com.icbc.bean.StoreProe;
import com.icbc.component.webview.CustomWebView;
import com.icbc.constans.UrlStrs;
import com.icbc.emallmobile.R;
import com.icbc.listener.ChangeMenuListener;
import com.icbc.net.NetUtil;
import com.icbc.parser.MobileStoreGroupParser;
import com.icbc.product.ui.ProductDetailActivity;
import com.icbc.ui.activiy.WebViewCanShowMenu;
import com.icbc.ui.fragemnt.EmallBaseFragment;
import com.icbc.ui.fragemnt.MyWebChromeClient;
import com.icbc.ui.search.SearchActivity;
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

/**
 * 商铺详情webview
 * 
 */
public class StoreFragment extends EmallBaseFragment {
	/**
	 * Set from the host activity in onAttach; receives the parsed store menu through changeMenu(3,
	 * ...).
	 */
	private ChangeMenuListener mCallBack;
	private TextView mStoreRightMenuImg;
	/**
	 * Holds a parse result only while mobileStoreGroup runs and is nulled right after the
	 * callback.
	 */
	private StoreProe storeProe;// 侧边拦商铺菜单
	/**
	 * Taken from the launch URL and used both for the category menu script call and as the shopId
	 * search parameter.
	 */
	private String shopId;
	/**
	 * While true, a /phonelogin URL is not intercepted and falls through to a plain loadUrl.
	 */
	private boolean loginFlag;
	/**
	 * Last URL the web view asked to load; onResume checks it for the login page.
	 */
	private String currentUrl;
	/**
	 * Set when a child activity returns a nonzero result, so that the next onResume skips the
	 * login check once.
	 */
	private boolean needResumeLogin;
	
	private ClearableEditText homeActivity_autoComplete;// 搜索框
	private TextView home_search_button;// 搜索按钮
	private ImageView title_back;///返回按钮
	private String search_words;

	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement ChangeMenuListener, or this cast throws
		// ClassCastException.
		mCallBack = (ChangeMenuListener) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.store_fragment, null);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		mStoreRightMenuImg = (TextView) view.findViewById(R.id.home_search_button_tip_tv);		
		webView = (CustomWebView) view.findViewById(R.id.webview);
		webView.setInitialScale(100);
		webView.setWebViewClient(new MyWebViewClient());
		NativeWebviewCommonProxy commonProxy = new NativeWebviewCommonProxy(this,webView,commonProxyCallBack,handler);
		webView.setWebChromeClient(new MyWebChromeClient(getActivity(),webView,commonProxy));
		Intent intent = getActivity().getIntent();
		if(intent != null){
			String httpurl = intent.getStringExtra("httpurl");
			search_words = intent.getStringExtra("searchWords");
			
			// For "...shopId=123&catId=5" the id is the text between "shopId=" and "&catId", so
			// "123"; with no "&catId", everything after the first '=' is taken, so
			// "...?shopId=123" also gives "123".
			if (httpurl.indexOf("&catId")!=-1) {
				shopId = httpurl.substring(httpurl.indexOf("shopId=") + "shopId=".length() , httpurl.indexOf("&catId"));
			}else{
			shopId = httpurl.substring(httpurl.indexOf("=")+1);
			}
			LogUtils.i("YONG", shopId);
			webView.loadUrl(httpurl);
		}
		
		
		/*
		 * 商铺搜索方法。
		 * */
		webView.setOnTouchListener(new View.OnTouchListener() {//除了软件之外的点击事件
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch to the web view, so the page still scrolls and
				// clicks after the keyboard is hidden.
				UIHelper.hideInputSoftware(getActivity(),homeActivity_autoComplete);//隐藏软键盘
				return false;
			}
		});
		/*返回按钮*/
		title_back = (ImageView) view.findViewById(R.id.title_back);
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result 666 is set before finish so the caller can tell the back button was used.
				getActivity().setResult(666);
				getActivity().finish();
				/**
				 * 隐藏软键盘
				 */
				UIHelper.hideInputSoftware(getActivity(),homeActivity_autoComplete);
			}
		});
		/*搜索按钮，获取商铺Id*/
		home_search_button = (TextView) view.findViewById(R.id.home_search_tv);
		home_search_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchAction();
			}
		});
		homeActivity_autoComplete = (ClearableEditText) view.findViewById(R.id.homeActivity_autoComplete);
		homeActivity_autoComplete.setHint(R.string.search_stove_hint);	
		
		//edittext的搜索按钮事件
		if (!TextUtils.isEmpty(search_words)) {
			homeActivity_autoComplete.setText(search_words);
			
		} 
		homeActivity_autoComplete.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returning false lets the editor's default action handling continue after the
				// search starts.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchAction();
				}
				return false;
			}
		});
		
		//分类
		mStoreRightMenuImg.setText("分类");
		mStoreRightMenuImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openStoreRightMenu();
			}
		});
	}
	private void openStoreRightMenu() {
		// Nothing is sent when no launch intent set an id.
		if (shopId != null) {
			LogUtils.i("SHEN", TAG+ "打开商铺右边菜单，商铺Id:"+shopId);
			// The id is escaped first so it cannot end the quoted JavaScript string argument.
			String loadStr = "javascript:transMobileGroupForm('" + escapeJsString(shopId) + "')";
			webView.loadUrl(loadStr);
		}
	}

	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int p = hex.length(); p < 4; p++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}
	
	private void searchAction() {//商铺首页的搜索
		
		// 当输入的搜索词为空的时候的处理
		if (homeActivity_autoComplete.getText().length() == 0) {
			Toast.makeText(getActivity(), "搜索关键字不能为空", Toast.LENGTH_SHORT).show();
		} else if (homeActivity_autoComplete.getText().length() > 45) {
			Toast.makeText(getActivity(), "搜索关键字长度过长",
					Toast.LENGTH_SHORT).show();
		} else {
			/**
			 * edittext的搜索输入文字
			 */
			String searchEncodeText="";//校验需要使用encode的搜索参数
			try {
				// If encoding fails the keyword stays empty, and the empty value is what gets
				// validated and searched.
				searchEncodeText = URLEncoder.encode((homeActivity_autoComplete.getText().toString()), "utf-8");//UTF-8格式编码
			} catch (UnsupportedEncodingException e1) {//抛出一个不支持编码的事件异常类
				e1.printStackTrace();
			}
			final String url = UrlStrs.URL_SERVICE + "/mobile/search.jhtml?";//url, 商铺首页的搜索链接
			final String params = "searchType=storeSearch&catId=&catName=&queryParam="
					+ searchEncodeText
					+ "&sortFilter=&dirFilter=&priceMinFilter=&priceMaxFilter=&priceMinOrign=&priceMaxOrign=&channel=&storeFilter=&categoryFilter=&brandFilter=&shopId="
					+ shopId;//商铺首页的搜索参数
			/*
			 *检验接口
			 * */
			NetUtil.get(UrlStrs.URL_SEARCHVALIDATE+searchEncodeText, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String result) {
					//解析json得到status，0正常，1非法
					try {
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.getString("status");
						String message = jsonObject.getString("message");
						if ("0".equals(status)) {//status等于0
							webView.loadUrl(url+params);//加载搜索链接的webview
					 		/**
					 		 * 隐藏软键盘
					 		 */
							UIHelper.hideInputSoftware(getActivity(),homeActivity_autoComplete);
						}else{
							// A rejected keyword shows the server's own message, and the page
							// stays as it is.
							Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();/*校验失败，显示返回message*/
							return ;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					
					// Raw bytes are decoded with the platform charset and passed to the string
					// overload above, which does the JSON handling.
					onSuccess(new String(responseBody));
				}
			});
		}
	}
	/**
	 * Checks run in order and the first match wins; returning true means the web view never loads
	 * a matched URL by itself, and unmatched URLs are reloaded explicitly in the same view.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Recorded for every URL, including the ones that open other activities, so onResume
			// sees the latest one.
			currentUrl = url;
			if (url.contains("native://mobileStoreGroup?")) {
				LogUtils.i("SHEN", TAG+ "收到来自后台的打开菜单的操作，url为："+url);
				mobileStoreGroup(url);
			} else if (url.contains("/mobile/mobileProduct/product_")) {
				// 处理 web跳转商品详细页
				LogUtils.i("SHEN", TAG+ "收到来自后台的跳转商品详情页的操作，url为："+url);
				String product_id = UrlUtil.getProductIdByUrl(url);

				Intent intent = new Intent();
				intent.setClass(getActivity(), ProductDetailActivity.class);
				intent.putExtra("productId", product_id);
				startActivityForResult(intent, 4000);
			} 
			/*
			 * 热门搜索，跳转商品搜索页
			 */
			else if (url.contains("/search.jhtml?queryParam=")) {
				LogUtils.d("SHEN", TAG + "收到来自后台的热门搜索的  url:" + url);
				Intent intent = new Intent(getActivity(),
						SearchActivity.class);
				intent.putExtra("httpurl", url);
				intent.putExtra("isShowHeader", true);
				// This local shadows the currentUrl field and carries the search words taken from
				// the URL.
				String currentUrl = UrlUtil.getProductNameByUrl(url);
				intent.putExtra("searchWords", currentUrl);
				startActivityForResult(intent, 3000);
			}
			/**
			 * 商铺内浏览商品点击跳转到商品购买页面
			 */
			else if (url.contains("/mobile/mobileCarProduct/car")) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), WebViewCanShowMenu.class);
				intent.putExtra("httpurl", url);
				startActivityForResult(intent, 1);
			}
			else if (url.contains("native://requestShopCartNum")) {// 购物车数量请求不做处理
			} else if (url.contains("/phonelogin") && !loginFlag) {
				// 注意：商铺首页发出的请求和跳转
				webView.stopLoading();
				
				// Loading was stopped so the login page is not shown; the ticket and member status
				// handling from the base fragment runs instead.
				getCheckTicketUrlFromUrl(url);

				getMemberinfoStatus();
			} else if (url.contains("native://jumpToHomePage")) {
				goHome();
			} else {
				// Unmatched URLs, and /phonelogin while loginFlag is set, load here.
				webView.loadUrl(url);
			}			
			return true;
		}
	}
	/**
	 * If parsing throws, the callback gets null, because storeProe is nulled after every call.
	 */
	private void mobileStoreGroup(String url) {
		MobileStoreGroupParser mobileStoreGroupBean = new MobileStoreGroupParser();// 解析json

		try {
			storeProe = mobileStoreGroupBean.parseJSON(url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mCallBack.changeMenu(3,storeProe);
		storeProe = null;
	}
	private void goHome() {
		webView.stopLoading();
		// Result 24577 asks the caller to go to the home page.
		getActivity().setResult(24577);
		getActivity().finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.i("YONG", resultCode+"..............");
		//商品搜索或者跳转到商品详情页返回时，带要返回到home
		if(resultCode == 1000){
			// Codes 1000 and 3000 from search or product detail are passed up, so the whole chain
			// returns to home.
			getActivity().setResult(1000);
			getActivity().finish();
		}else if(resultCode == 3000){
			getActivity().setResult(3000);
			getActivity().finish();
			
		}
		// Any nonzero result, login included, stops the next onResume from repeating the login
		// check.
		if (resultCode!=0) {
			needResumeLogin = true;
		}
		// Result 101 with a non-empty ticket marks the app as logged in and loads the manual-login
		// URL with that ticket in this web view.
		if (resultCode == 101 && data != null) {
			String ticket = data.getExtras().getString("ticket");
			if (!"".equals(ticket)) {
				PhoneApplication.isLogin = true;
				String url = UrlStrs.URL_NAMUALLOGIN + "?ticket="+ ticket;
				LogUtils.i("SHEN", "2.url地址："+UrlStrs.URL_NAMUALLOGIN);
				webView.loadUrl(url);
			}
		}
		if (resultCode != 101) {
			super.onActivityResult(requestCode, resultCode, data);
			
		}
		// Codes 24578 and 24577 are forwarded to this activity's caller and close it as well.
		if (24578 == resultCode) {
            getActivity().setResult(24578);
            getActivity().finish();
        }else if (24577 == resultCode) {
        	getActivity().setResult(24577);
            getActivity().finish();
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-runs the ticket and member check only when the last URL was the m_1 login page and no
		// child result came back; setting loginFlag keeps the web client from handling that login
		// URL twice.
		if (!needResumeLogin && currentUrl!=null && currentUrl.contains("/phonelogin?pageValue=m_1")) {
			loginFlag = true;
			
			getCheckTicketUrlFromUrl(currentUrl);
			
			getMemberinfoStatus();
		}else{
			loginFlag = false;
		}
		// Cleared every time, so a child result suppresses only one resume.
		needResumeLogin = false;
	}
}
