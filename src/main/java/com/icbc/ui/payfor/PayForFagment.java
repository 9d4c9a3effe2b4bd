package com.icbc.ui.payfor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.androidquery.util.AQUtility;
import com.icbc.PhoneApplication;
import com.icbc.application.UserSessionInfo;
import com.icbc.bean.NativeWebviewCommonProxy;
import com.icbc.component.webview.CustomWebView;
import com.icbc.constans.UrlStrs;
import com.icbc.emallmobile.R;
import com.icbc.product.ui.ProductDetailActivity;
import com.icbc.product.utils.ThreadPoolManager;
import com.icbc.ui.activiy.WebViewForDirectBankActivity;
import com.icbc.ui.fragemnt.EmallBaseFragment;
import com.icbc.ui.fragemnt.MyWebChromeClient;
import com.icbc.utils.DPUtils;
import com.icbc.utils.LogUtils;
import com.icbc.utils.UrlUtil;
import com.icbc.utils.Util;
import com.sina.weibo.sdk.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

/**
 * 商品支付页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class PayForFagment extends EmallBaseFragment implements View.OnClickListener {

	private FrameLayout mPayforLayout;
	private Context mContext;
	private String currentUrl;
	/**
	 * While true, /phonelogin links load normally instead of starting the ticket steps; onResume
	 * sets it, and most other links clear it.
	 */
	private boolean loginFlag;
	/**
	 * Set by onActivityResult on any non-zero result so that the next onResume skips the login
	 * retry; onResume always clears it again.
	 */
	private boolean needResumeLogin;
	/**
	 * Lets the cart-count query be queued only once for this fragment.
	 */
	private boolean isRequestCartNum = true;
	/**
	 * Query string beginning with '?', built by getOrderParams; without the '?', it is also the
	 * POST body whenever the payment URL is loaded again.
	 */
	private String orderParams;
	private byte[] postDatas;
	private ImageView iv_show, imageView1, imageView2;
	private RelativeLayout ll_show;
	private LinearLayout rl_menu;
	/**
	 * Screen height in pixels, which sets the band the floating button can be dragged within.
	 */
	private int screenH;
	private boolean menu_show = false;
	boolean isFirst = true;
	private Animation alphaAnimation1, alphaAnimation2;
	/**
	 * True once a drag has moved more than 5 pixels; it makes ACTION_UP consume the touch so that
	 * a drag does not also count as a click.
	 */
	private boolean isMove = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_payfor_layout, null);
		initViews(view);
		initSmallFishMenuView(view);
		return view;
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	private void initSmallFishMenuView(View view) {
		mPayforLayout = (FrameLayout) view.findViewById(R.id.fragment_payfor_layout);
		imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		imageView2 = (ImageView) view.findViewById(R.id.imageView2);
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		rl_menu = (LinearLayout) view.findViewById(R.id.rl_menu);
		iv_show = (ImageView) view.findViewById(R.id.iv_show);
		ll_show = (RelativeLayout) view.findViewById(R.id.ll_show);
		// Cutting the right padding by 80dp, converted to pixels by DPUtils.dip2px, gives the menu
		// content that much more room on the right.
		ll_show.setPadding(
				ll_show.getPaddingLeft(),
				ll_show.getPaddingTop(),
				ll_show.getPaddingRight() - DPUtils.dip2px(getActivity(), 80f),
				ll_show.getPaddingBottom());
		// 初始化一个透明度变化由 0 到 1 的渐变动画，并将 fillAfter 属性设为 false（目的是期望动画执行完毕后，返回到动画原本属性）：
		alphaAnimation1 = new AlphaAnimation(0, 1);
		alphaAnimation1.setDuration(300);
		alphaAnimation1.setFillAfter(false);
		alphaAnimation2 = new AlphaAnimation(0, 1);
		alphaAnimation2.setDuration(300);
		alphaAnimation2.setFillAfter(false);
		// Drags the button, ll_show and rl_menu vertically as one group, shifting all three by the
		// same change in raw Y.
		iv_show.setOnTouchListener(new View.OnTouchListener() {
			int startY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean onTouch = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (isFirst) {
						isFirst = false;
					}
					startY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					int moveY = (int) event.getRawY();
					// Moves outside the band from screenH/2 - 100 to screenH/2 + screenH/3 are
					// ignored, e.g. 860 to 1600 pixels on a 1920-pixel screen.
					if (moveY > screenH / 2 + screenH / 3 || moveY < screenH / 2 - 100) {
						break;
					}
					int moveYbottom = moveY - startY;
					if (moveYbottom > 5 || moveYbottom < -5) {
						isMove = true;
					}
					int left = iv_show.getLeft();
					int top = iv_show.getTop();
					int bottom = iv_show.getBottom();
					int right = iv_show.getRight();
					top += moveYbottom;
					bottom += moveYbottom;
					iv_show.layout(left, top, right, bottom);
					ll_show.layout(ll_show.getLeft(), ll_show.getTop() + moveYbottom,
							ll_show.getRight(), ll_show.getBottom() + moveYbottom);
					rl_menu.layout(rl_menu.getLeft(),
							rl_menu.getTop() + moveYbottom, rl_menu.getRight(),
							rl_menu.getBottom() + moveYbottom);

					// Resetting the baseline makes the next delta relative to this event rather
					// than to the touch-down point.
					startY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_UP:
					// Returning true after a drag consumes the up event, so the click listener
					// below does not also toggle the menu.
					onTouch = isMove;
					if (isMove) {
						isMove = false;
						iv_show.setPressed(false);
					}
					break;
				}
				return onTouch;
			}
		});
		// Opening the menu widens ll_show by 30dp on each side, fades in imageView2 at once and
		// imageView1 300 ms later, and keeps iv_show disabled until imageView1's fade ends, so
		// taps are ignored mid-animation. Closing re-enables the button, hides both items and
		// narrows ll_show by the same 30dp.
		iv_show.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				iv_show.setEnabled(false);
				if (!menu_show) {
					menu_show = true;
					ll_show.layout(
							ll_show.getLeft() - DPUtils.dip2px(getActivity(), 30f),
							ll_show.getTop(),
							ll_show.getRight() + DPUtils.dip2px(getActivity(), 30f),
							ll_show.getBottom());
					imageView2.startAnimation(alphaAnimation1);
					imageView2.setVisibility(View.VISIBLE);
					// 动画执行完毕后的具体操作可以在 onAnimationEnd
					// 回调方法中实现，所有的动画都可以使用一个AnimationListener 监听事件；

					AQUtility.postDelayed(new Runnable() {

						@Override
						public void run() {
							imageView1.startAnimation(alphaAnimation2);
							imageView1.setVisibility(View.VISIBLE);
							alphaAnimation2
									.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationStart(
												Animation arg0) {
										}

										@Override
										public void onAnimationRepeat(
												Animation arg0) {
										}

										@Override
										public void onAnimationEnd(
												Animation arg0) {
											iv_show.setEnabled(true);
										}
									});
						}
					}, 300);

				} else {
					iv_show.setEnabled(true);
					menu_show = false;
					imageView1.setVisibility(View.INVISIBLE);
					imageView2.setVisibility(View.INVISIBLE);
					ll_show.layout(
							ll_show.getLeft() + DPUtils.dip2px(getActivity(), 30f),
							ll_show.getTop(),
							ll_show.getRight() - DPUtils.dip2px(getActivity(), 30f),
							ll_show.getBottom());

				}
			}
		});
	}

	private void initViews(View view) {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenH = dm.heightPixels;
		webView = (CustomWebView) view.findViewById(R.id.webview);
		// PayForHandler is already set here, because field initializers run when the fragment is
		// constructed.
		NativeWebviewCommonProxy proxy = new NativeWebviewCommonProxy(this,
				webView, commonProxyCallBack, PayForHandler);
		webView.setWebChromeClient(new MyWebChromeClient(getActivity(),
				webView, proxy));
		webView.setWebViewClient(new MyWebViewClient());
		// Only the back key's up event is consumed. It steps back in the WebView history, or
		// finishes the host with 24577 when no history is left.
		webView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				// 点击返回按钮时
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& event.getAction() == KeyEvent.ACTION_UP) {
					result = true;
					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						getActivity().setResult(24577);
						getActivity().finish();
					}
				}
				return result;
			}
		});
		// The order data arrives as the intent extra result and becomes the query string of the
		// first GET request.
		String result = getActivity().getIntent().getStringExtra("result");
		orderParams = getOrderParams(result);
		String requestStr = UrlStrs.URL_PRODUCT_PAYFOR + orderParams;
		LogUtils.d("SHEN", TAG + " 在支付页面加载数据的参数：" + requestStr);
		webView.loadUrl(requestStr);
	}

	/**
	 * 将result转化为 request 参数：
	 * URL 编码的字符串先使用URLDecoder.decode 解码，再解析JSON
	 * 
	 * @param result
	 * @return
	 */
	private String getOrderParams(String result) {
		// The extra is URL-decoded, parsed as a flat string map, and four values are re-encoded
		// into ?submitRequestStr=..&token=..&verifyCodeValue=..&struts.token.name=..; tokenValue
		// is sent under the name struts.token.name.
		String jsonStr = result;
		StringBuffer paramStr = new StringBuffer();
		try {
			jsonStr = URLDecoder.decode(jsonStr, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// UTF-8 support is required of every Java platform, so this fallback only turns %22
			// back into quotes.
			jsonStr = jsonStr.replace("%22", "\"");
		}
		LogUtil.d("SHEN", TAG + " JSON 转换前的字符串：" + jsonStr);
		final Map<String, String> map = JSON.parseObject(jsonStr,
				new TypeReference<Map<String, String>>() {
				});
		String submitRequestStr = map.get("submitRequestStr");
		String token = map.get("token");
		String verifyCodeValue = map.get("verifyCodeValue");
		String tokenValue = map.get("tokenValue");
		paramStr.append("?");
		paramStr.append("submitRequestStr=").append(encodeParam(submitRequestStr))
				.append("&");
		paramStr.append("token=").append(encodeParam(token)).append("&");
		paramStr.append("verifyCodeValue=").append(encodeParam(verifyCodeValue)).append("&");
		paramStr.append("struts.token.name=").append(encodeParam(tokenValue));
		return paramStr.toString();
	}

	/**
	 * Applies form encoding with UTF-8, e.g. 'a b&c' becomes 'a+b%26c'; null is returned
	 * unchanged.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * 界面跳转到购物车页面
	 */
	private void goToShopingCar() {
		// Finishes with 24578, the code the host activity also passes up from screens it starts.
		getActivity().setResult(24578);
		getActivity().finish();
	}

	/**
	 * 页面返回的结果码处理
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_CANCELED is 0, and onActivityResult runs before onResume, so only a non-cancel
		// result suppresses the login retry in the next onResume.
		if (resultCode != 0) {
			needResumeLogin = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 返回到首页
	 */
	private void goHome() {
		// Stops the current load before finishing with 24577.
		webView.stopLoading();
		getActivity().setResult(24577);
		getActivity().finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// On return to the login page with pageValue=m_1, except right after a non-zero activity
		// result, the login is marked handled and the ticket steps run again; every other resume
		// clears loginFlag.
		if (!needResumeLogin && currentUrl != null && currentUrl.contains("/phonelogin?pageValue=m_1")) {
			loginFlag = true;
			getCheckTicketUrlFromUrl(currentUrl);
			getMemberinfoStatus();
		} else {
			loginFlag = false;
		}
		// Cleared on every resume so that a result affects only the resume that directly follows
		// it.
		needResumeLogin = false;
	}

	@Override
	public void onClick(View v) {
		// The two menu items finish with the same codes as goHome and goToShopingCar, but do not
		// stop the current page load.
		switch (v.getId()) {
		case R.id.imageView1:
			getActivity().setResult(24577);
			getActivity().finish();
			break;
		case R.id.imageView2:
			getActivity().setResult(24578);
			getActivity().finish();
			break;
		default:
			break;
		}
	}
	
	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.d("SHEN", TAG + "支付页面 shouldOverrideUrlLoading" + url);
			currentUrl = url;
			// While loginFlag is false the login page is not shown: its load is stopped and the
			// ticket steps run in its place.
			if (url.contains("/phonelogin") && !loginFlag) {
				webView.stopLoading();
				getCheckTicketUrlFromUrl(url);
				getMemberinfoStatus();
			} else if (url.contains("j_spring_security_logout")) {
				// Both logout forms drop all cookies and the session, and clear loginFlag, before
				// loading the target.
				CookieManager.getInstance().removeAllCookie();
				UserSessionInfo.getInstance();
				UserSessionInfo.clear();
				loginFlag = false;
				if(url.equals(UrlStrs.URL_PRODUCT_PAYFOR)){
					webView.postUrl(UrlStrs.URL_PRODUCT_PAYFOR, EncodingUtils.getBytes(orderParams.substring(1), "UTF-8")); 
				}else{
					view.loadUrl(url);
				}
			} else if (url.contains("phonelogout")) {
				CookieManager.getInstance().removeAllCookie();
				UserSessionInfo.getInstance();
				UserSessionInfo.clear();
				loginFlag = false;
				if(url.equals(UrlStrs.URL_PRODUCT_PAYFOR)){
					webView.postUrl(UrlStrs.URL_PRODUCT_PAYFOR, EncodingUtils.getBytes(orderParams.substring(1), "UTF-8")); 
				}else{
					view.loadUrl(url);
				}
			} else if (url.contains("/mobile/cart/queryForM")) {
				// 收到 queryForM 数据，跳转到购物车页面
				LogUtils.i("SHEN", TAG + " 收到 queryForm 数据,跳转到新的购物车页面");
				goToShopingCar();
				return true;
			} else if (url.contains("/mobile/member/myFinancePage.jhtml?menuId=")) {
				// The menu id is the text after the first '=', e.g. ..myFinancePage.jhtml?menuId=7
				// gives 7.
				ArrayList<String> divArray = new ArrayList<String>(
						Arrays.asList(url.split("=")));
				String menuId = divArray.get(1);
				Intent intent = new Intent(getActivity(),
						WebViewForDirectBankActivity.class);
				intent.putExtra("menuId", menuId);
				intent.setAction("noDireckBank");
				startActivityForResult(intent, 102);
				return true;
			} else if (url.contains("/mobile/mobileProduct/product_")) {
				Intent intent = new Intent(getActivity(),
						ProductDetailActivity.class);
				String product_id = UrlUtil.getProductIdByUrl(url);
				intent.putExtra("productId", product_id);
				LogUtils.i("SHEN", TAG + "商品ID:" + product_id);
				startActivityForResult(intent, 1);
				webView.stopLoading();
				return true;
			} else if (url.contains("native://goBack")) {
				// Acts like the back key, but finishes with 34840 instead of 24577.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					getActivity().setResult(34840);
					getActivity().finish();
				}
				return true;
			} else if (url.contains("native://jumpToHomePage")) {
				// 跳转到首页
				goHome();
				return true;
			} else if (url.contains("native://requestShopCartNum")) {
				// 只拦截该请求，不做处理
			} else {
				// Any other link clears loginFlag, so a later /phonelogin link starts the ticket
				// steps again.
				loginFlag = false;
				if(url.equals(UrlStrs.URL_PRODUCT_PAYFOR)){
					webView.postUrl(UrlStrs.URL_PRODUCT_PAYFOR, EncodingUtils.getBytes(orderParams.substring(1), "UTF-8")); 
				}else{
					view.loadUrl(url);
				}
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Kept here as well because loads started by loadUrl or postUrl do not pass through
			// shouldOverrideUrlLoading; onResume reads this value.
			currentUrl = url;
			LogUtils.d("SHEN", TAG + " 支付页面 onPageStarted " + url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Queues the cart query once, on the first finished page whose URL contains the
			// servlet path in any letter case.
			if (isRequestCartNum) {
				if (url.toUpperCase().contains(
						"ICBCWAPBANK/SERVLET/ICBCWAPEBIZSERVLET")) {
					isRequestCartNum = false;
					// 请求购物车数量
					ThreadPoolManager.getInstance().addTask(new QueryCartNum());
				}
			}
			super.onPageFinished(view, url);
			LogUtils.d("SHEN", TAG + " 支付页面 onPageFinished " + url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			super.onReceivedSslError(view, handler, error);
		}
	}

	/**
	 * Bound to the main thread's looper because the fragment is constructed in
	 * PayForActivity.onCreate, so QueryCartNum can post from a pool thread and the badge is still
	 * updated on the main thread.
	 */
	private Handler PayForHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				// Case 100 carries a ticket, which is appended to check_ticket_url with '&' or
				// '?', e.g. /check?x=1 becomes /check?x=1&ticket=T and /check becomes
				// /check?ticket=T. With no check URL, URL_NAMUALLOGIN is used instead; an empty
				// ticket loads nothing.
				String ticket = msg.obj.toString(); // 得到ticket
				if (!"".equals(ticket)) {
					String url = "";
					if (!"".equals(check_ticket_url)) {
						// 如果链接中包含了？号
						if (check_ticket_url.contains("?")) {
							url = check_ticket_url + "&ticket=" + ticket;
						} else {
							url = check_ticket_url + "?ticket=" + ticket;
						}
					} else {
						url = UrlStrs.URL_NAMUALLOGIN + "?ticket=" + ticket;
					}
					// 加载链接
					webView.loadUrl(url);
				}
				break;
			case 10000:
				// Case 10000 reads the shared PhoneApplication.cartNum rather than msg.obj, and
				// shows the badge unless the count is "0".
				if (!"0".equals(PhoneApplication.cartNum)) {
					if (PhoneApplication.htv_num != null) {
						PhoneApplication.htv_num
								.setText(PhoneApplication.cartNum);
						PhoneApplication.htv_num.setVisibility(View.VISIBLE);
					}
				} else {
					if (PhoneApplication.htv_num != null) {
						PhoneApplication.htv_num.setVisibility(View.INVISIBLE);
					}
				}
				break;
			}
		};
	};

	/**
	 * 查询购物车数量
	 *
	 */
	class QueryCartNum implements Runnable {
		@Override
		public void run() {
			// Runs on a pool thread: it fetches URL_QUERY_NUM with the cookies stored for
			// URL_INDEX_MEMBER and parses the body only if it contains errMsg.
			CookieSyncManager.createInstance(PhoneApplication.getInstance());
			CookieSyncManager.getInstance().startSync();
			CookieManager cookieManager = CookieManager.getInstance();
			byte[] carNumByte = Util.getHtmlByteArray(UrlStrs.URL_QUERY_NUM,
					cookieManager.getCookie(UrlStrs.URL_INDEX_MEMBER));
			if (carNumByte != null && carNumByte.length > 0) {
				String msg = new String(carNumByte);
				if (!TextUtils.isEmpty(msg) && msg.contains("errMsg")) {
					try {
						Map<String, String> map = JSON
								.parseObject(
										msg,
										new TypeReference<Map<String, String>>() {
										});
						if (map == null || map.get("errMsg") == null
								|| "".equals(map.get("errMsg"))) {
							// With errMsg absent or empty, the count comes from numOfProds and is
							// capped for display, e.g. 120 becomes "99+" while 42 stays "42"; a
							// non-numeric value is kept as it is.
							String numStr = map.get("numOfProds");
							try {
								int num = Integer.parseInt(numStr);
								if (num > 99) {
									numStr = "99+";
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							// Stored in the shared field before posting, because the handler reads
							// the count from there.
							PhoneApplication.cartNum = numStr;
							if (PayForHandler != null) {
								Message mydMsg = Message.obtain();
								mydMsg.obj = numStr;
								mydMsg.what = 10000;
								PayForHandler.sendMessage(mydMsg);
							}
						} else {
							// On an error the message is still posted, so the badge is redrawn
							// from the count stored earlier.
							if (PayForHandler != null) {
								Message mydMsg = Message.obtain();
								mydMsg.obj = map.get("errMsg");
								mydMsg.what = 10000;
								PayForHandler.sendMessage(mydMsg);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
