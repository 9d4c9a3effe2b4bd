package com.icbc.ui.shoppingcart;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.androidquery.util.AQUtility;
import com.icbc.PhoneApplication;
import com.icbc.application.UserSessionInfo;
import com.icbc.bean.ConsigneeAddress;
import com.icbc.component.webview.CustomWebView;
import com.icbc.constans.UrlStrs;
import com.icbc.emallmobile.R;
import com.icbc.product.ui.ProductDetailActivity;
import com.icbc.ui.activiy.WebViewCanShowMenu;
import com.icbc.ui.activiy.WebViewForDirectBankActivity;
import com.icbc.ui.fragemnt.EmallBaseFragment;
import com.icbc.ui.map.drag.GetAddressByMap;
import com.icbc.ui.payfor.PayForActivity;
import com.icbc.utils.DPUtils;
import com.icbc.utils.LogUtils;
import com.icbc.utils.UrlUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.util.EncodingUtils;

/**
 * 提交订单页的碎片
 */
@SuppressLint("SetJavaScriptEnabled")
public class ShoppingCartCommitFagment extends EmallBaseFragment implements View.OnClickListener
		 {
	private String data; //传递过来的字符串
	private String currentUrl; // 当前的url
	private WebSettings mSettings;// 设置对象
	private boolean loginFlag; // 登陆标记量
	/**
	 * Set by onActivityResult for any nonzero result code, so the onResume that follows skips
	 * login re-processing; onResume always clears it.
	 */
	private boolean needResumeLogin;
	private byte[] postDatas;
	
	/**
	 * 小鱼在线按钮相关控件
	 */
	private FrameLayout mPayforLayout;
	private LinearLayout rl_menu;
	private ImageView imageView1;
	private ImageView imageView2;
	private Animation alphaAnimation1;
	private Animation alphaAnimation2;
	private ImageView iv_show;
	private RelativeLayout ll_show;
	/**
	 * True while the two shortcut images are expanded; only iv_show's click listener toggles it.
	 */
	private boolean menu_show = false;
	private int screenH;
	boolean isFirst = true;
	/**
	 * Reset on ACTION_UP, where it also decides whether that event is consumed, which suppresses
	 * the click after a drag.
	 */
	private boolean isMove = false;//标识可下拉小鱼是否在拖动

	private final int BAI_DU_MAP_REQUEST_CODE = 1550;//启动百度地图的请求码

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View convertView = inflater
				.inflate(R.layout.commit_order, null);// 导入布局
		initViews(convertView);
		initSmallFishMenuView(convertView);

		return convertView;
	}

	private void initSmallFishMenuView(View convertView) {//小鱼菜单控件的初始化

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Raw screen height in pixels, used only to bound the vertical drag range of iv_show.
		screenH = dm.heightPixels;

		mPayforLayout = (FrameLayout) convertView
				.findViewById(R.id.fragment_commit_layout);

		imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
		imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		//小鱼在线按钮
		rl_menu = (LinearLayout) convertView.findViewById(R.id.rl_menu);
		iv_show = (ImageView) convertView.findViewById(R.id.iv_show);
		ll_show = (RelativeLayout) convertView.findViewById(R.id.ll_show);
		// Reduces ll_show's right padding by DPUtils.dip2px(80) and keeps the other three paddings
		// unchanged.
		ll_show.setPadding(ll_show.getPaddingLeft(), 
				ll_show.getPaddingTop(), ll_show.getPaddingRight()-
				(int) DPUtils.dip2px(getActivity(), 80), 
				ll_show.getPaddingBottom());

		// Both fade-ins last 300 ms and do not hold their end state; visibility is set right after
		// each start, so the views remain shown once the fade ends.
		alphaAnimation1 = new AlphaAnimation(0, 1);
		alphaAnimation1.setDuration(300);
		alphaAnimation1.setFillAfter(false);

		alphaAnimation2 = new AlphaAnimation(0, 1);
		alphaAnimation2.setDuration(300);
		alphaAnimation2.setFillAfter(false);

		iv_show.setOnTouchListener(new View.OnTouchListener() {
			int startY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean consumed = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (isFirst) {
						isFirst = false;
					}

					startY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					int newY = (int) event.getRawY();
					// Drag is limited to raw Y between screenH/2 - 100 and screenH/2 + screenH/3;
					// for screenH 1920 that is 860 to 1600. Out-of-range moves leave startY
					// unchanged, so the next in-range move applies the whole offset at once.
					if (newY > (screenH / 2 + screenH / 3)
							|| newY < (screenH / 2) - 100) {// 超出可以移动的范围
						break;
					}
					// dy is measured from the previous processed event rather than from the down
					// point, because startY is refreshed after every applied move.
					int dy = newY - startY;

					if (dy > 5 || dy < -5) {//为过滤点击事件误触，只有移动5个像素之后才认为真的移动了
						isMove = true;
					}

					int l = iv_show.getLeft();
					int t =  iv_show.getTop();
					int b = iv_show.getBottom();
					int r = iv_show.getRight();
					
					t = t + dy;
					b = b + dy;
					// layout() moves the views without changing their layout params, so a later
					// layout pass can put them back; all three views get the same dy to stay
					// aligned.
					iv_show.layout(l, t, r, b);
					//下面这几个控件的坐标都要跟着iv_show一起移动  这样才可以工作
					ll_show.layout(ll_show.getLeft(), ll_show.getTop() + dy,
							ll_show.getRight(), ll_show.getBottom() + dy);
					rl_menu.layout(rl_menu.getLeft(), rl_menu.getTop() + dy,
							rl_menu.getRight(), rl_menu.getBottom() + dy);

					startY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_UP:
					// Returning true after a drag consumes the up event, so no click fires; a
					// plain tap returns false at every step and leaves click handling to the view.
					consumed = isMove;
					if (isMove) {
						isMove = false;
						iv_show.setPressed(false);
					}

					break;
				default:
					break;
				}
				return consumed;
			}
		});
		iv_show.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled so repeated taps cannot restart the sequence; it is re-enabled when
				// imageView1's fade ends, or at once when collapsing.
				iv_show.setEnabled(false);

				if (!menu_show) {
					menu_show = true;
					// Widens ll_show by DPUtils.dip2px(30) on each side; the collapse branch
					// subtracts the same amount, so both branches must stay symmetric.
					ll_show.layout((int) (ll_show.getLeft() - DPUtils.dip2px(
							getActivity(), 30)), ll_show.getTop(),
							(int) (ll_show.getRight() + DPUtils.dip2px(
									getActivity(), 30)), ll_show.getBottom());
					imageView2.startAnimation(alphaAnimation1);
					imageView2.setVisibility(View.VISIBLE);

					// imageView1 fades in 300 ms after imageView2 starts, so the two images appear
					// one after the other.
					AQUtility.postDelayed(new Runnable() {

						@Override
						public void run() {
							imageView1.startAnimation(alphaAnimation2);
							imageView1.setVisibility(View.VISIBLE);
							// The listener is registered again on every expansion; only
							// onAnimationEnd acts, re-enabling the button.
							alphaAnimation2
									.setAnimationListener(new Animation.AnimationListener() {

										@Override
										public void onAnimationStart(
												Animation animation) {

										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {

										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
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
					ll_show.layout((int) (ll_show.getLeft() + DPUtils.dip2px(
							getActivity(), 30)), ll_show.getTop(),
							(int) (ll_show.getRight() - DPUtils.dip2px(
									getActivity(), 30)), ll_show.getBottom());
				}
			}
		});
	}
	/** 初始化并设定webview的属性，并进行跳转 */
	private void initViews(View convertView) {
		webView = (CustomWebView) convertView.findViewById(R.id.webview);// 获取布局中的webview
		mSettings = webView.getSettings();// 新建设置对象
		String userAgentString = mSettings.getUserAgentString();
		// The app version is joined directly to the default user agent, with no separator between
		// them.
		String ua = "ICBCAndroidBS newEmallVersion " + PhoneApplication.getInstance().getCurrentVersion() + userAgentString;
		mSettings.setUserAgentString(ua);
		mSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 优先加载这个
		mSettings.setJavaScriptEnabled(true);// 可执行js的脚本
		webView.setWebViewClient(new MyWebViewClient());// 设置监听事件
		webView.setWebChromeClient(new WebChromeClient());

		// The raw "result" extra is appended to the URL as requestStr without encoding, and is
		// reused later as the POST body when the page navigates to the bare commit URL.
		data = getActivity().getIntent().getStringExtra("result");
		LogUtils.i("YONG", "xxxxxxxxxxx去支付"+data);
		String requsetStr = UrlStrs.URL_PRODUCT_COMMITNEW + "?requestStr=" + data;
		LogUtils.d("SHEN", TAG + " 在提交定单页面加载提交定单页面 " + requsetStr);
		webView.loadUrl(requsetStr);
	}

    private void onBaiduMapClick(String url) {
        // params is the URL-decoded text after the first '?', parsed as JSON into
        // ConsigneeAddress; an empty string launches nothing.
        String params = getParamsAddress(url);
        if(!TextUtils.isEmpty(params)) {
            ConsigneeAddress mapData = JSON.parseObject(params, ConsigneeAddress.class);
            if(mapData != null) {
                Intent intent = new Intent(getActivity(), GetAddressByMap.class);
                intent.putExtra("hotel_city", mapData.getConsigneeCity());
                intent.putExtra("hotel_area",mapData.getConsigneeCounty());
                intent.putExtra("hotel_street",mapData.getConsigneeDetailAddress());
                // Both the street and the name extras receive the consignee's detail address.
                intent.putExtra("hotel_name",mapData.getConsigneeDetailAddress());
                intent.putExtra("choice",mapData.getIsChoose());
                startActivityForResult(intent, BAI_DU_MAP_REQUEST_CODE);
            }

        }
    }

    private String getParamsAddress(String currentUrl) {
        String url = currentUrl.substring(currentUrl.indexOf("?")+1);
        try {
            // If decoding throws, the undecoded text is returned.
            url =  URLDecoder.decode(url,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.i("SHEN", TAG +" 获得后台的酒店地址："+url);
        return url;
    }

    private void sendBaiduMapDataToServer(final String result) {
				loadjs(result);
				LogUtils.i("SHEN", TAG+"发送百度地图数据到后台");
    }

    public void loadjs(String mapData){
		// 转义反斜杠、单引号和换行，避免破坏js字符串
		String escaped = String.valueOf(mapData).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
		// The escaping keeps the value inside a single-quoted JS literal, e.g. it's becomes it\'s;
		// a null argument is sent as the text "null" through String.valueOf.
		webView.loadUrl("javascript:callBackLocation('" + escaped + "')");
	}

	private void goToShopingCar(){
		// Same code as imageView2's click and as the 24578 branch in onActivityResult, so the
		// caller sees one result for all three.
		this.getActivity().setResult(24578);
		this.getActivity().finish();
	}

	/** 提交定单操作，并跳转到支付页面 */
	private void handleCreateOrder(String currentUrl) {
		webView.stopLoading();
		String acturl = currentUrl.substring(currentUrl.indexOf("?")+1);//去掉协议头
		LogUtils.d("SHEN", TAG + " 跳转到支付页面传递的数据 result:" + acturl);
		Intent intent =new Intent();
		intent.putExtra("result", acturl);
		intent.setClass(getActivity(), PayForActivity.class);//跳转到原生的页面
		startActivityForResult(intent, 2015);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Fragment results arrive before onResume, so this flag reaches the onResume that follows.
		if (resultCode != 0) {
			needResumeLogin = true;
		}
		// Result codes are checked before the request code, so the map branch runs only when the
		// code is not 24577, 24578, 34840 or 99; those codes from any child end this activity.
		if (resultCode == 24577) {
			getActivity().setResult(24577);
			getActivity().finish();
		} else if (24578 == resultCode) {
			this.getActivity().setResult(24578);
			this.getActivity().finish();
		} else if(resultCode == 34840){
			this.getActivity().finish();
		}else if(resultCode == 99){
			this.getActivity().finish();
		}else if (requestCode == BAI_DU_MAP_REQUEST_CODE) {
            if(data!=null){
                String result = data.getStringExtra("result");
                sendBaiduMapDataToServer(result);
            }
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 定义customwebview对象的返回监听事件 */
	class MyWebViewClient extends WebViewClient {
		/**
		 * Always returns true, so WebView never navigates by itself; URLs that are not intercepted
		 * are loaded explicitly at 413 or 417.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.d("SHEN", TAG + " shouldOverrideUrlLoading " + url);

			// Recorded even for intercepted URLs, because onResume inspects currentUrl.
			currentUrl = url;
			// With loginFlag true, a login URL falls through to the normal loading path instead.
			if(url.contains("/phonelogin") && !loginFlag){
				webView.stopLoading();
				getCheckTicketUrlFromUrl(url);
				getMemberinfoStatus();
			} else {
				if (url.contains("j_spring_security_logout")) {
					// Both logout forms clear cookies and the session, then still fall through and
					// load the URL.
					CookieManager.getInstance().removeAllCookie();
					 UserSessionInfo.getInstance();
					 UserSessionInfo.clear();
				} else if (url.contains("phonelogout")) {
					CookieManager.getInstance().removeAllCookie();
					 UserSessionInfo.getInstance();
					 UserSessionInfo.clear();
				} else if (url.contains("/mobile/cart/queryForM")
	            ) { // 回退到购物车列表
					LogUtils.i("SHEN", TAG+" 收到 queryForm 数据,跳转到新的购物车页面");
					goToShopingCar();
					return true;
				} else if (url.contains("native://createOrder_params?")) {//创建订单
					// 跳转到支付页面
	                LogUtils.d("SHEN", TAG +" 在提交定单页面 收到提交定单操作 " + url);
					handleCreateOrder(url);
	                return  true;
				} else if(url.contains("/mobile/member/myFinancePage.jhtml?menuId=")){
					//跳转理财
					ArrayList<String> divArray = new ArrayList<String>(Arrays.asList(url.split("=")));
					String pageValue = divArray.get(1);
					Intent intent = new Intent(getActivity(), WebViewForDirectBankActivity.class);
					intent.putExtra("menuId", pageValue);
					intent.setAction("noDireckBank");
					startActivityForResult(intent, 102);
					return true;
				} else if (url.contains("/mobile/mobileProduct/product_")) {//跳转到商品详情
					Intent intent = new Intent(getActivity(),
							ProductDetailActivity.class);
					String product_id = UrlUtil.getProductIdByUrl(url);
					intent.putExtra("productId", product_id);
					LogUtils.i("SHEN", TAG+"商品ID:" + product_id);
					startActivityForResult(intent, 1);
					webView.stopLoading();
					return true;
				} else if (url.contains("/mobile/mobileCarProduct/car")) {
					Intent it = new Intent();
					it.setClass(getActivity(),WebViewCanShowMenu.class);
					it.putExtra("httpurl", url);
					startActivityForResult(it, 1);
					return true;
				} else if (url.contains("native://goBack")) {//返回事件
					// goBack walks the WebView history; only on the first page does the activity
					// finish.
					if (webView.canGoBack()) {//加上webview的history会返回到之前的页面
						webView.goBack();
						return true;
					} else {
						getActivity().finish();// 返回到H5的第一页时触发原生view回退

						return true;
					}
				}  else if (url.contains("native://jumpToHomePage")) {//返回首页
					goHome();
					return true;
				} else if(url.contains("native://requestShopCartNum")){//获取购物车数目
					// 此处没有返回的操作
					return true;
				} else if(url.contains("native://baiduAddress?")){
	                onBaiduMapClick(url);
	                return true;
				}
				loginFlag = false;
				// An exact match of the bare commit URL is re-sent as a POST with body
				// "requestStr=" + data in UTF-8, instead of a plain load.
				if(url.equals(UrlStrs.URL_PRODUCT_COMMITNEW))
				{
					//跳转到新版的提交订单的页面
					webView.postUrl(UrlStrs.URL_PRODUCT_COMMITNEW, EncodingUtils.getBytes("requestStr=" + data, "UTF-8"));
				}
				else
				{
					view.loadUrl(url);// 加载
				}		
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// currentUrl is also updated when a page starts, so it holds the latest URL even for
			// loads that began elsewhere.
			currentUrl = url;
			LogUtils.d("SHEN", TAG + " onPageStarted " + url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			LogUtils.d("SHEN", TAG + " onPageFinished" + url);

		}
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}

	}

	private void goHome(){
		webView.stopLoading();
		getActivity().setResult(24577);// 返回商城主页
		getActivity().finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// On resume, if the last URL is the m_1 phone login page and no nonzero result just
		// arrived, login handling runs again with loginFlag set.
		if (!needResumeLogin && currentUrl != null && currentUrl.contains("/phonelogin?pageValue=m_1")) {
			loginFlag = true;
			getCheckTicketUrlFromUrl(currentUrl);
			getMemberinfoStatus();
		} else {
			loginFlag = false;
		}
		needResumeLogin = false;
	}

	@Override
	public void onClick(View v) {
		
		// imageView1 finishes with 24577, the code goHome uses, and imageView2 with 24578, the
		// code goToShopingCar uses.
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


}
