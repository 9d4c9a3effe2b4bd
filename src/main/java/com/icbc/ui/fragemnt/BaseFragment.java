package com.icbc.ui.fragemnt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.util.AQUtility;
import com.ixlafen.about.ui.AboutActivity;
import com.ixlafen.about.ui.ContactActivity;
import com.icbc.PhoneApplication;
import com.icbc.application.UserSessionInfo;
import com.icbc.bean.CategorySelect;
import com.icbc.bean.ConsigneeAddress;
import com.icbc.bean.NativeWebviewCommonProxy;
import com.icbc.bean.ShareBean;
import com.icbc.bean.StoreProe;
import com.icbc.component.webview.CustomWebView;
import com.icbc.constans.Constants;
import com.icbc.constans.UrlStrs;
import com.icbc.emallmobile.R;
import com.icbc.im.lite.service.IMLiteService;
import com.icbc.im.share.ICBCIMShareTool;
import com.icbc.listener.ChangeMenuListener;
import com.icbc.listener.CloseOrOpenTabBarListener;
import com.icbc.net.NetUtil;
import com.icbc.net.NetworkState;
import com.icbc.parser.MobileStoreGroupParser;
import com.icbc.parser.SearchFilterParser;
import com.icbc.parser.ShareContentParser;
import com.icbc.product.ui.ProductDetailActivity;
import com.icbc.service.ActivityDataImpl;
import com.icbc.ui.activiy.MessageCenterActivity;
import com.icbc.ui.activiy.WebViewCanShowMenu;
import com.icbc.ui.activiy.WebViewForDirectBankActivity;
import com.icbc.ui.map.drag.GetAddressByMap;
import com.icbc.ui.shoppingcart.ShoppingCartFragment;
import com.icbc.ui.store.StoreActivity;
import com.icbc.utils.DPUtils;
import com.icbc.utils.LogUtils;
import com.icbc.utils.UIHelper;
import com.icbc.utils.UpdateManager;
import com.icbc.widget.mywidget.ClearableEditText;
import com.taldenor.AdviceFeedOnActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.utils.serviceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends EmallBaseFragment implements View.OnClickListener{

    /**
     * Static, so every instance shares one API object; onActivityCreated replaces it each time,
     * and the share dialog receives it.
     */
    public static IWXAPI api;
    
    private Animation mRotate;
    private View view;
    private ImageView mIcon;
    private LinearLayout mLayout;
    private CategorySelect categorySelect;
    private StoreProe storeProe;
    private ChangeMenuListener mCallBack;
    private CloseOrOpenTabBarListener mCallBack2;
    protected String httpUrl;
    private String curVersionName;
    private int curVersionCode;
    private ShareBean shareBean = null;
    private ICBCIMShareTool tools;
    /**
     * Set first thing in onDestroy; every MyWebViewClient callback checks it and then leaves views
     * and navigation alone.
     */
    private boolean isDestory = false;
    
    //移动购物车
    private int screenH;
    private LinearLayout rl_menu;
    private ImageView iv_show;
    private RelativeLayout ll_show;
    private boolean menu_show = false;
    private boolean isFirst = true;
    private boolean isMove = false;
    
    private Animation alphaAnimation1;
    private Animation alphaAnimation2;
    private ImageView imageView1;
    private ImageView imageView2;
    //搜索框
    private LinearLayout ll_search;
    private Button bt_search;
    private ClearableEditText et_search;
    private WebSettings mSettings;
    //百度地图相关
    private String currentUrl ="";
    private CustomWebView mBaseWebView;
    /**
     * Request code for the GetAddressByMap activity; onActivityResult matches on it to pass the
     * chosen address back to the page.
     */
    private final int BAI_DU_MAP_REQUEST_CODE = 1549;
    private ActivityDataImpl activityDataImpl;
	private FrameLayout fl_container;
	/**
	 * Set by onResume before it reruns the login step. While it is true, shouldOverrideUrlLoading
	 * does not intercept the phone login URL, so that URL falls through to the last branch, which
	 * clears the flag and loads it.
	 */
	private boolean loginFlag;//标识进入登录页面

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ChangeMenuListener, or this cast throws
        // ClassCastException on attach.
        mCallBack = (ChangeMenuListener) activity;
        // Created per attach; onDestroy unbinds its service.
        tools  = new ICBCIMShareTool(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Null when the host has no fragment tagged with MainFragment's name; onPageStarted checks
        // for this, but goHome and onActivityResult use it without a check.
        mCallBack2 = (CloseOrOpenTabBarListener) getActivity()
                .getSupportFragmentManager().findFragmentByTag(
                        MainFragment.class.getName());
        api = WXAPIFactory.createWXAPI(getActivity(), Constants.APP_ID, false);
        api.registerApp(Constants.APP_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // A view kept from an earlier creation is removed from its old parent before a new one is
        // inflated, so the old one does not stay attached.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = inflater.inflate(R.layout.fragment_webview, container, false);
        // setUrl must come first, because initView reads httpUrl to decide cart visibility and
        // initWebView loads it.
        setUrl();
        initView(view);
        stealFocus();
        // Runs after initView. The page callbacks and the bridge methods read the handler field
        // when they run, so they use the Handler made here.
        initHandler();
        return view;
    }

    private void initHandler() {
        // A Handler built with no Looper binds to the calling thread's looper, which is the main
        // thread here, so every case below runs on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 20000:
                	// 购物车小红点状态
                	if("0".equals(msg.obj)){
                		changeViewState(View.INVISIBLE, R.drawable.icon_19);
                	}else{
                		changeViewState(View.VISIBLE, R.drawable.icon_19_point);
                	}
                	
                	break;
                case 100:
                	// obj must be non-null. Example: a check_ticket_url of "…/p?a=1" with ticket
                	// "T" gives "…/p?a=1&ticket=T", and "…/p" gives "…/p?ticket=T". An empty
                	// check_ticket_url falls back to URL_NAMUALLOGIN, and an empty ticket loads
                	// nothing.
                	String ticket = msg.obj.toString();
                    if (!"".equals(ticket)) {
                        String url = "";
                        if (!"".equals(check_ticket_url)) {
                            if (check_ticket_url.contains("?")) {
                                url = check_ticket_url + "&ticket=" + ticket;
                            }else{
                                url = check_ticket_url + "?ticket=" + ticket;
                            }
                        }else{
                            url = UrlStrs.URL_NAMUALLOGIN + "?ticket=" + ticket;
                        }
                        
                        webView.loadUrl(url);
                    }
                    break;
                case 1000:
                    // 1000 is posted on page start: it shows the loading overlay and hides the
                    // page. 2000 is posted on page finish and reverses this.
                    mLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.INVISIBLE);
                    break;
                case 2000:
                    mLayout.setVisibility(View.INVISIBLE);
                    webView.setVisibility(View.VISIBLE);
                    break;
                }
            }
        };
    }

    @Override
    public void onDestroy() {
    	// Set before the service is unbound and the fragment torn down, so WebView callbacks that
    	// arrive late do nothing.
    	isDestory = true;
    	tools.unBindService();
        super.onDestroy();
        // Destroying any instance clears the shared session and every cookie the WebView holds.
        UserSessionInfo.getInstance().clear();
        CookieManager.getInstance().removeAllCookie();
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    private void initView(View view) {
    	fl_container = (FrameLayout) view.findViewById(R.id.fl_container);
        //Search 
        configSearch();
        
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenH = dm.heightPixels;
        // Null when the host has no MainFragment; stealFocus checks for that case.
        mainFragment = (MainFragment) getActivity().getSupportFragmentManager()
                .findFragmentByTag(MainFragment.class.getName());
        
        mIcon = (ImageView) view.findViewById(R.id.auth_loading_icon);
        mLayout = (LinearLayout) view.findViewById(R.id.auth_loading_layout);
        
        // 悬浮tab栏
        imageView1 = (ImageView) view.findViewById(R.id.imageView1);
        imageView2 = (ImageView) view.findViewById(R.id.imageView2);
        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        // WebView部分操作
        initWebView();
        movableCircleMenu();
        
        //隐藏购物车悬浮框
        if (!TextUtils.isEmpty(httpUrl)
                && (httpUrl.equals(UrlStrs.URL_MEMBER_NEW)
                        || httpUrl.equals(UrlStrs.URL_MEMBER))) {
            ll_show.setVisibility(View.GONE);
        } else {
            ll_show.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Rejects an empty keyword or one longer than 45 characters with a toast. Otherwise it asks
     * URL_SEARCHVALIDATE about the UTF-8-encoded text; status "0" hides the search bar and loads
     * URL_NEW_SEARCH plus the text, and any other status shows the server's message.
     */
    private void searchAction() {

        UIHelper.hideInputSoftware(getActivity(), et_search);
        if (et_search.getText().length() == 0) {
            Toast.makeText(getActivity(), "搜索关键字不能为空", Toast.LENGTH_SHORT)
                    .show();
        } else if (et_search.getText().length() > 45) {
            Toast.makeText(getActivity(), "搜索关键字长度过长", Toast.LENGTH_SHORT)
                    .show();
        } else {
            String searchEncodeText = "";
            try {
                searchEncodeText = URLEncoder.encode(et_search.getText()
                        .toString(), "utf-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            // If encoding failed, the validation request is sent with an empty keyword.
            NetUtil.get(UrlStrs.URL_SEARCHVALIDATE + searchEncodeText,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(String result) {
                            try {
                                // A reply without "status" or "message" throws JSONException,
                                // which is only printed, so the user sees nothing.
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.getString("status");
                                String message = jsonObject.getString("message");
                                if ("0".equals(status)) {
                                    ll_search.setVisibility(View.GONE);
                                    String searchEncodeUrl = "";
                                    try {
                                        // The text is read again here, so edits made while
                                        // validation was in progress are what get searched.
                                        searchEncodeUrl = UrlStrs.URL_NEW_SEARCH
                                                + URLEncoder.encode(
                                                        et_search.getText()
                                                                .toString(),
                                                        "utf-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    webView.loadUrl(searchEncodeUrl);
                                } else {
                                    Toast.makeText(getActivity(), message,
                                            Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // A failed request is ignored: no toast and no navigation.
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                byte[] responseBody, Throwable error) {

                        }
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                byte[] responseBody) {
                            // The byte-array callback forwards to the String overload; new
                            // String(byte[]) decodes with the platform default charset.
                            onSuccess(new String(responseBody));
                        }
                    });
        }

    }
    /**
     * Uses the field view, so it may run only after onCreateView has inflated the layout.
     */
    private void configSearch() {
        et_search = (ClearableEditText)view.findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchAction();
                }
                // Returning false leaves the IME free to run its own handling after the search
                // starts.
                return false;
            }
        });
        et_search.setOnKeyListener(new View.OnKeyListener() {  
            @Override  
            public boolean onKey(View v, int keyCode, KeyEvent event) {  
                boolean onKey = false;  
                // Only the back key's release is consumed: it hides the keyboard and steps the
                // WebView back. All other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK  
                        && event.getAction() == KeyEvent.ACTION_UP) {  
                    UIHelper.hideInputSoftware(getActivity(), et_search);
                    webView.goBack();
                    onKey = true;  
                } 
                return onKey;  
            }  
        });
        ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
        bt_search = (Button) view.findViewById(R.id.bt_search);
        bt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAction();
            }
        });

        Button bt_back = (Button) view.findViewById(R.id.bt_back);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.hideInputSoftware(getActivity(),et_search);
            	webView.goBack();
            }
        });
    }

    
    /**
     * Builds the floating cart menu. iv_show can be dragged up and down along with ll_show and
     * rl_menu, and tapping it opens or closes the two shortcut icons, imageView1 (home) and
     * imageView2 (cart).
     */
    private void movableCircleMenu() {
    	// 移动购物车
        menu_show = false;

        rl_menu = (LinearLayout) view.findViewById(R.id.rl_menu);
        iv_show = (ImageView) view.findViewById(R.id.iv_show);
        ll_show = (RelativeLayout) view.findViewById(R.id.ll_show);
        // Cuts the right padding by 80dp, converted to pixels for this screen's density.
        ll_show.setPadding(ll_show.getPaddingLeft(), ll_show.getPaddingTop(),
                ll_show.getPaddingRight() - DPUtils.dip2px(getActivity(), 80),
                ll_show.getPaddingBottom());

        // Two separate animation objects, so the two icons fade in on their own timings.
        alphaAnimation1 = new AlphaAnimation(0f, 1f);
        alphaAnimation1.setDuration(300);
        alphaAnimation1.setFillAfter(false);
        alphaAnimation2 = new AlphaAnimation(0f, 1f);
        alphaAnimation2.setDuration(300);
        alphaAnimation2.setFillAfter(false);

        iv_show.setOnTouchListener(new View.OnTouchListener() {
            int startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (isFirst) {
                        isFirst = false;
                    }
                    // 记录手指按下时的坐标
                    startY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 移动的坐标
                    int newY = (int) event.getRawY();
                    // Moves outside the allowed band are ignored, and startY is not updated for
                    // them. Example: screenH 1920 allows newY from 860 (960−100) to 1600
                    // (960+640), using integer division.
                    if (newY > screenH / 2 + screenH / 3
                            || newY < screenH / 2 - 100) {
                        break;
                    }
                    // 移动的偏移量
                    int dy = newY - startY;
                    // More than 5px of movement marks the gesture as a drag, so ACTION_UP consumes
                    // it and no click fires.
                    if ((dy > 5) || (dy < -5)) {
                        isMove = true;
                    }
                    // 获取图片初始化坐标
                    int l = iv_show.getLeft();
                    int t = iv_show.getTop();
                    int b = iv_show.getBottom();
                    int r = iv_show.getRight();

                    int newt = t + dy;
                    int newb = b + dy;

                    // Shifts the three views by dy through layout() directly, so they move without
                    // changing their layout parameters.
                    iv_show.layout(l, newt, r, newb);

                    // 动态计算layout
                    ll_show.layout(ll_show.getLeft(),
                            ll_show.getTop() + dy, ll_show.getRight(),
                            ll_show.getBottom() + dy);
                    rl_menu.layout(rl_menu.getLeft(),
                            rl_menu.getTop() + dy, rl_menu.getRight(),
                            rl_menu.getBottom() + dy);

                    // startY is reset after each move, so dy is the step since the last event, not
                    // the total since the press.
                    startY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Returning true on the release that ends a drag stops the click listener from
                    // toggling the menu.
                    if (isMove) {
                        isMove = false;
                        iv_show.setPressed(false);
                        return true;
                    }
                    break;
                default:
                    break;
                }

                return false;
            }
        });

        iv_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while the menu opens so a second tap cannot interrupt it. Opening
                // widens ll_show by 30dp on each side, fades in imageView2 at once and imageView1
                // 300ms later, and enables the button again when imageView1's fade ends.
                iv_show.setEnabled(false);
                if (!menu_show) {
                    menu_show = true;
                    ll_show.layout(ll_show.getLeft() - DPUtils
                            .dip2px(getActivity(), 30),
                            ll_show.getTop(),
                            ll_show.getRight() + DPUtils
                                    .dip2px(getActivity(), 30),
                            ll_show.getBottom());
                    imageView2.startAnimation(alphaAnimation1);
                    imageView2.setVisibility(View.VISIBLE);
                    AQUtility.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imageView1.startAnimation(alphaAnimation2);
                            imageView1.setVisibility(View.VISIBLE);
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
                    // Closing is instant: both icons are hidden and ll_show shrinks back by the
                    // same 30dp on each side.
                    iv_show.setEnabled(true);
                    menu_show = false;
                    imageView1.setVisibility(View.INVISIBLE);
                    imageView2.setVisibility(View.INVISIBLE);
                    ll_show.layout(
                            ll_show.getLeft() + DPUtils.dip2px(getActivity(),
                                    30),
                            ll_show.getTop(),
                            ll_show.getRight() - DPUtils.dip2px(getActivity(),
                                    30),
                            ll_show.getBottom());

                }

            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        //Webview
        webView = (CustomWebView) view.findViewById(R.id.webview);
        // Keeps the original WebView; onActivityResult assigns it back to webView before loading
        // any URLs.
        mBaseWebView = webView;
        NativeWebviewCommonProxy commonProxy = null;
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch-down gives the WebView focus if it lacks it, so fields in the page can
                // bring up the keyboard. Returning false lets the WebView handle the touch itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                }
                return false;
            }
        });

        // 去掉滚动条
        webView.setVerticalScrollBarEnabled(false);

        CookieManager.getInstance().setAcceptCookie(true);
        mSettings = webView.getSettings();

        webView.setFocusable(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setInitialScale(100);
        // The user agent becomes the fixed prefix, then the app version, then the original agent,
        // with no separator before the original part. For version "4.0.0" the version text runs
        // straight into the original agent.
        mSettings.setUserAgentString(
				"ICBCAndroidBS newEmallVersion "
						+ PhoneApplication.getInstance().getCurrentVersion()
						+ mSettings.getUserAgentString());
        mSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mSettings.setJavaScriptEnabled(true);
        // Exposes this fragment to page scripts as "Native", so pages can call returnBack,
        // returnMenu and returnLogin.
        webView.addJavascriptInterface(this, "Native");
        mSettings.setSaveFormData(false);
        mSettings.setSavePassword(false);
        mSettings.setAllowFileAccess(true);
        mSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        commonProxy = new NativeWebviewCommonProxy(this, webView,
                commonProxyCallBack, handler);
        webView.setWebChromeClient(new MyWebChromeClient(getActivity(), webView,
                commonProxy));
        webView.setWebViewClient(new MyWebViewClient());

        // Only warns when there is no network; the URL is still loaded.
        if (!NetworkState.checkNet(getActivity())) {
            UIHelper.showNoNetDiolog(getActivity());
        }

        webView.loadUrl(httpUrl);
    }




    @JavascriptInterface
    public void returnBack() {
        // Bridge methods are called off the UI thread, so tab changes are posted to the handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                goHome();
            }
        });

    }

    @JavascriptInterface
    public void returnMenu() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                goHome();
            }
        });
    }

    @JavascriptInterface
    public void returnLogin() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Clears the session before the switch to the home tab.
                UserSessionInfo.getInstance().clear();
                goHome();
            }
        });
    }


    private void stealFocus() {
        // Makes the first four tab widgets unfocusable so they cannot take focus from the WebView;
        // the tab widget must have at least four children.
        if (mainFragment == null) {// 不在主界面（如WebViewCanShowMenu）时没有底部tab
            return;
        }
        mainFragment.getmTabHost().getTabWidget().getChildAt(0)
                .setFocusable(false);
        mainFragment.getmTabHost().getTabWidget().getChildAt(1)
                .setFocusable(false);
        mainFragment.getmTabHost().getTabWidget().getChildAt(2)
                .setFocusable(false);
        mainFragment.getmTabHost().getTabWidget().getChildAt(3)
                .setFocusable(false);
    }

    private void changeViewState(int isVisiable, int resId) {
    	//是否显示购物车tab小红点
    	PhoneApplication.isVisiable = isVisiable;
        Intent intent = new Intent("refresh_shop_point");
        intent.putExtra("isVisibile",isVisiable);
		getActivity().sendBroadcast(intent);
    }

    private void mobileStoreGroup(String url) {
        // Parses the store data from the URL and hands it to the activity as menu 3. The field is
        // cleared after every call, so a failed parse sends null.
        MobileStoreGroupParser groupParser = new MobileStoreGroupParser();
        try {
            storeProe = groupParser.parseJSON(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mCallBack.changeMenu(3, storeProe);
        storeProe = null;
    }

    private void search(String url) {
        // Same pattern as mobileStoreGroup: the URL is parsed into CategorySelect and sent as menu
        // 2, and a failed parse sends null.
        SearchFilterParser filterParser = new SearchFilterParser();
        try {
            categorySelect = filterParser.parseJSON(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mCallBack.changeMenu(2, categorySelect);
        categorySelect = null;
    }

    private void initAnim() {
        // Reloads and restarts the rotation on the loading icon each time a page starts.
        mRotate = AnimationUtils.loadAnimation(getActivity(),
                R.anim.rotate);
        mIcon.startAnimation(mRotate);
    }

    @Override
    public void onClick(View v) {
        // Either floating icon first hides the keyboard and clears the search text. imageView1
        // switches to the home tab; imageView2 switches to the cart tab and also loads the cart
        // URL in this WebView.
        UIHelper.hideInputSoftware(getActivity(),et_search);
        et_search.getText().clear();
        switch (v.getId()) {
        case R.id.imageView1:
            mainFragment.getmTabHost().setCurrentTabByTag(
                    HomeTabFragment.class.getName());
            mCallBack2.changeMenu(2);
            break;

        case R.id.imageView2:
            mainFragment.getmTabHost().setCurrentTabByTag(
                    ShoppingCartFragment.class.getName());
            webView.loadUrl(UrlStrs.URL_CART_QUERYFORM);
            mCallBack2.changeMenu(2);
            break;

        default:
            break;
        }
    }

    /**
     * Needs both mainFragment and mCallBack2 to be non-null, which holds only inside the main
     * screen.
     */
    private void goHome() {
        mainFragment.getmTabHost().setCurrentTabByTag(
                HomeTabFragment.class.getName());
        mCallBack2.changeMenu(2);
    }

    @Override
    public void onStop() {
        super.onStop();
        serviceUtils.hideSoftKeyBoard();
    }

    /**
     * Subclasses must assign httpUrl here; onCreateView calls it before any view is set up.
     */
    abstract public void setUrl();
    
    /**
     * Set when a launched activity returns a nonzero result. The next onResume then skips the
     * login-ticket step once and clears the flag.
     */
    private boolean needResumeLogin;
    

    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            LogUtils.e("Test", "shouldOverrideUrlLoading------>" + url);
            // After destroy, every navigation is dropped.
            if (!isDestory) {
                currentUrl = url;
                if (url.contains("/mobile/newSearchHome.jhtml")) {
                    et_search.hasFocus();
                    UIHelper.popupSoftWareOfEditText(et_search);
                    ll_search.setVisibility(View.VISIBLE);
                } else {
                    UIHelper.hideInputSoftware(getActivity(), et_search);
                    ll_search.setVisibility(View.GONE);
                }
                if (url.contains("searchHome.jhtml")) {
                    view.loadUrl(UrlStrs.URL_CATEGORY_SEARCH);
                } else if (url.contains("native://goBack")) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        LogUtils.d("SHEN", TAG + "native://goBack webView goBack()");
                    } else {
                        webView.stopLoading();
                        getActivity().finish();
                    }
                } else if (url.contains("native://requestShopCartNum")) {

                } else if (url.contains("native://search?")) {
                    search(url);

                } else if (url.contains("jumpToHomePage&cartNumber=0")) {
                    PhoneApplication.cartNum = "0";
                    goHome();
                } else if (url.contains("native://jumpToHomePage")) {
                    goHome();
                } else if (url.contains("native://about")) {
                    // The page receives the installed version as query parameters; if the lookup
                    // fails, the last values read are sent (null and 0 at first).
                    getCurrentVersion();
                    webView.loadUrl(UrlStrs.URL_ABOUT + "?versionName="
                            + curVersionName + "&versionCode=" + curVersionCode
                            + "&appType=android");
                } else if (url.contains("native://cart?")) {

                } else if (url.contains("native://mobileStoreGroup?")) {
                    mobileStoreGroup(url);
                } else if (url.contains("native://checkMobileAppInfo?")) {
                    UpdateManager.getUpdateManager().checkAppUpdate(getActivity(), true);
                } else if (url.contains("native://shareProd?")) {
                    // Relative share links are made absolute. Example: a downloadUrl of "/p/1"
                    // becomes "/p/1.jhtml" and then URL_SERVICE + "/p/1.jhtml", which is stored
                    // back into the bean before the dialog opens.
                    ShareContentParser parser = new ShareContentParser();
                    try {
                        shareBean = parser.parseJSON(url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (shareBean != null) {
                        String downloadUrl = shareBean.getDownloadUrl();
                        String prodUrl = shareBean.getProdurl();
                        if (!TextUtils.isEmpty(downloadUrl)) {
                            if (!downloadUrl.contains(".jhtml")) {
                                downloadUrl += ".jhtml";
                            }
                            if (!URLUtil.isHttpUrl(downloadUrl)) {
                                downloadUrl = UrlStrs.URL_SERVICE + downloadUrl;
                                shareBean.setDownloadUrl(downloadUrl);
                            }
                        }
                        if (!TextUtils.isEmpty(prodUrl)) {
                            if (!prodUrl.contains(".jhtml")) {
                                prodUrl += ".jhtml";
                            }
                            if (!URLUtil.isHttpUrl(prodUrl)) {
                                prodUrl = UrlStrs.URL_SERVICE + prodUrl;
                                shareBean.setProdurl(prodUrl);
                            }
                        }
                        UIHelper.showShareDialog(shareBean, getActivity(), api, fl_container, tools);
                    }
                }  else {
                        // This chain only switches tabs or handles login and logout. Unless a
                        // branch returns, control falls into the second chain below, so a cart URL
                        // both selects the cart tab and reaches the final else, which loads it.
                        if (url
                                .contains("/mobile/cart/queryNew.jhtml")) {
                            mainFragment.getmTabHost().setCurrentTabByTag(
                                    ShoppingCartFragment.class.getName());
                        } else if (url
                                .contains("/mobile/loadMorePage.jhtml")) {
                            mainFragment.getmTabHost().setCurrentTabByTag(
                                    MoreTabFragment.class.getName());
                        } else if (url
                                .contains("/mobile/searchCategory.jhtml")) {
                            mainFragment.getmTabHost().setCurrentTabByTag(
                                    SearchTabFragment.class.getName());
                        } else if (url.contains("tel:")) {
                            // Phone links are consumed and nothing is dialed.
                            return true;
                        } else if (url.contains("/phonelogin?pageValue=m_1") && !loginFlag) {
                        	// The login page is stopped, the ticket URL is taken from it and the
                        	// member status is requested instead. This is skipped while loginFlag
                        	// is set.
                        	webView.stopLoading();
                        	getCheckTicketUrlFromUrl(url);
                            getMemberinfoStatus();
                        	return true;
                        } else if (url.contains("j_spring_security_logout")) {
                        	// Logout clears cookies and the session, then continues down the
                        	// second chain, where the URL is still loaded.
                        	CookieManager.getInstance().removeAllCookie();
                            UserSessionInfo.getInstance().clear();
                        } else if (url.contains("phonelogout")) {
                        	CookieManager.getInstance().removeAllCookie();
                            UserSessionInfo.getInstance().clear();
                            IMLiteService.getInstance().quit();
                        } else if (url.contains("/mobile/member/myFinancePage.jhtml?menuId=")) {
                        	
                            // Takes the text between the first and second "=". Example:
                            // "…?menuId=7" gives "7", and "…?menuId=7&x=2" gives "7&x". The result
                            // comes back in onActivityResult under request code 102.
                            ArrayList<String> divArray = new ArrayList<String>(Arrays.asList(url.split("=")));
                            String menuId = divArray.get(1);
                            Intent intent = new Intent(getActivity(),WebViewForDirectBankActivity.class);
                            intent.putExtra("menuId", menuId);
                            intent.setAction("noDireckBank");
                            startActivityForResult(intent, 102);
                            
                            return true;
                        }


                        if (url.contains("/mobile/mobileProduct/product_")) {
                            // Needs ".jhtml" after "product_". Example: "…/product_123.jhtml"
                            // gives id "123". Without it, indexOf returns -1 and substring throws.
                            String product_id = url.substring(
                                    url.indexOf("product_")
                                            + "product_".length(),
                                    url.indexOf(".jhtml"));

                            Intent intent = new Intent();
                            intent.setClass(getActivity(), ProductDetailActivity.class);
                            intent.putExtra("productId", product_id);
                            startActivityForResult(intent, 1);
                            webView.stopLoading();

                        } else if (url.contains("/mobile/mobileCarProduct/car")) {
                            Intent intent = new Intent();
                            intent.setClass(
                                    getActivity(),
                                    WebViewCanShowMenu.class);
                            intent.putExtra("httpurl", url);
                            startActivityForResult(intent, 1);

                        } else if (url.contains("native://newAbout")) {
                            // Created once and reused for both the About and Contact screens.
                            if (activityDataImpl == null) {
                                activityDataImpl = new ActivityDataImpl();
                            }
                            Intent intent = new Intent(getActivity(),
                                    AboutActivity.class);
                            intent.putExtra("data", activityDataImpl);
                            startActivity(intent);

                        } else if (url.contains("native://contactToIcbc")) {
                            if (activityDataImpl == null) {
                                activityDataImpl = new ActivityDataImpl();
                            }
                            Intent intent = new Intent(getActivity(),
                                    ContactActivity.class);
                            intent.putExtra("data", activityDataImpl);
                            startActivity(intent);
                        } else if (url.contains("native://feedback")) {

                            Intent intent = new Intent(getActivity(),
                                    AdviceFeedOnActivity.class);

                            // 渠道号
                            String mAppFlag = "5";

                            // Refreshes the version fields so the feedback screen gets the current
                            // name and code, e.g. "4.0.0(40000)".
                            getCurrentVersion();
                            // APP版本 比如 4.0.0(40000)
                            String mClientVersion = curVersionName
                                    + "(" + curVersionCode + ")";
                            // 手机系统版本 比如 4.0.1
                            String mOSType = android.os.Build.VERSION.RELEASE;
                            // 手机品牌 比如 三星
                            String mMobilePhoneBrand = android.os.Build.BRAND;
                            // 手机型号 比如 SAMSUNG-SGH-I747_1
                            String mMobilePhoneModel = android.os.Build.MODEL;

                            intent.putExtra("appFlag", mAppFlag);
                            intent.putExtra("clientVersion", mClientVersion);
                            intent.putExtra("OSType", mOSType);
                            intent.putExtra("mobilePhoneBrand",
                                    mMobilePhoneBrand);
                            intent.putExtra("mobilePhoneModel",
                                    mMobilePhoneModel);
                            startActivity(intent);

                        } else if (url
                                .contains("/mobile/mobileStroe/index.jhtml?shopId")) {
                            String action = url;
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), StoreActivity.class);
                            intent.putExtra("httpurl", action);
                            // Loading stops because the store opens in its own activity.
                            startActivityForResult(intent, 111);
                            webView.stopLoading();

                        } else if (url.contains("native://jumpToMessageCenter")) {
                            Intent intent = new Intent(getActivity(),
                                    MessageCenterActivity.class);
                            startActivityForResult(intent, 1110);

                        }else if (url.contains("native://baiduAddress?")) {
                            onBaiduMapClick(url);

                        } else {
                        	// Any URL no branch handles is loaded here in the same WebView, and
                        	// the one-time login bypass ends.
                        	loginFlag = false;
                            webView.loadUrl(url);
                        }
                    }
            }


            return true;
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Runs for every page start, including loadUrl calls made by this class: it repeats
            // the search-bar and cart checks from the first load and sets the tab bar state.
            if (!isDestory) {
                currentUrl = url;
                LogUtils.e("Test", "onPageStarted------>" + url);
                super.onPageStarted(view, url, favicon);
                if (url.contains("/mobile/newSearchHome.jhtml")) {
                    et_search.hasFocus();
                    UIHelper.popupSoftWareOfEditText(et_search);
                    ll_search.setVisibility(View.VISIBLE);
                } else {
                    UIHelper.hideInputSoftware(getActivity(), et_search);
                    ll_search.setVisibility(View.GONE);
                }
                if (url.equals(UrlStrs.URL_MEMBER_NEW)
                        || url.equals(UrlStrs.URL_MEMBER)) {
                    ll_show.setVisibility(View.GONE);
                } else {
                    ll_show.setVisibility(View.VISIBLE);
                }
                // Outside the main screen there is no tab bar, so nothing is sent. Otherwise the
                // listed section pages send changeMenu(2) and all other pages send 1.
                if (mCallBack2 == null) {
                    // 不在主界面时没有底部tab
                } else if (url.contains("/mobile/searchCategory.jhtml")
                        || url.contains("/mobile/member/member.jhtml")
                        || url.contains("/mobile/memberlogin/memberlogin.jhtml")
                        || url.contains("/mobile/cart/queryNew.jhtml")
                        || url.contains("/mobile/loadMorePage.jhtml")) {
                    mCallBack2.changeMenu(2);
                } else {
                    mCallBack2.changeMenu(1);
                }
                // Starts the spinner and posts 1000, so the overlay covers the page until
                // onPageFinished posts 2000.
                initAnim();
                Message msg = handler.obtainMessage();
                msg.what = 1000;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!isDestory) {
                // WebView加载web资源
                try {
                    // Passes the soft keyboard height and the display height minus 45 to the
                    // page's sendSoftKeyBoardHeight. Example: a 1920px display sends "1875". Any
                    // exception is only printed, and the overlay is still hidden afterwards.
                    String loadStr = "javascript:sendSoftKeyBoardHeight('"+serviceUtils.getKeyBoardHeight(getActivity())+"','"+(getActivity().getWindowManager().getDefaultDisplay().getHeight()-45)+"')";
                    webView.loadUrl(loadStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                handler.sendEmptyMessage(2000);
            }
        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // 证书错误时按默认方式处理（取消加载）
            super.onReceivedSslError(view, handler, error);
        }

    }
    /**
     * Fills curVersionName and curVersionCode from the package manager. If the lookup fails, the
     * previous values stay.
     */
    private void getCurrentVersion() {
        try {
            PackageInfo info = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0);

            curVersionName = info.versionName;
            curVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
    }
    
    /**
     * 点击百度地图action
     * @param url
     */
    private void onBaiduMapClick(String url) {
        // Everything after "?" is URL-decoded, read as JSON into ConsigneeAddress, and sent to
        // GetAddressByMap; the detail address fills both the street and the name extras.
        String address = getParamsAddress( url);
        if (!TextUtils.isEmpty(address)) {
            ConsigneeAddress mapData  = JSON.parseObject(address, ConsigneeAddress.class);
            if (mapData != null) {
                Intent intent = new Intent(getActivity(), GetAddressByMap.class);
                intent.putExtra("hotel_city", mapData.getConsigneeCity());
                intent.putExtra("hotel_area", mapData.getConsigneeCounty());
                intent.putExtra("hotel_street", mapData.getConsigneeDetailAddress());
                intent.putExtra("hotel_name", mapData.getConsigneeDetailAddress());
                intent.putExtra("choice", mapData.getIsChoose());
                startActivityForResult(intent, BAI_DU_MAP_REQUEST_CODE);
            }
        }
    }
    
    private String getParamsAddress(String url) {
        // With no "?", indexOf returns -1 and substring(0) returns the whole URL, which then fails
        // to parse as an address.
        String address = url.substring(url.indexOf("?") + 1);
        try {
            address = URLDecoder.decode(address, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        LogUtils.i("SHEN", TAG + " 获得后台的酒店地址：" + address);
        
        return address;
    }
    
    /**
     *  向服务器发送 地图的数据
     */
    private void sendBaiduMapDataToServer(String  result) {
        // 执行JS
        loadjs(result);        
        LogUtils.i("SHEN", TAG + "发送百度地图数据到后台");
    }
    
    /**
     * 执行JS 请求服务
     */
    public void loadjs(String address)
    {
        //通过loadUrl 调用JS
        webView.loadUrl("javascript:callBackLocation('"+ address +"')");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// onActivityResult runs before onResume, so any nonzero result stops the following
    	// onResume from rerunning the login step.
    	if(resultCode!=0){
    		needResumeLogin = true;
    	}
    	
        webView = mBaseWebView;
        if (requestCode == 101 && resultCode == 99) {
            goMyShop();
        }
        // Result codes from WebViewForDirectBankActivity: 201 home, 202 search category, 203 cart,
        // 204 my shop, 205 more. Each clears the search box first.
        if (requestCode == 102) {
            UIHelper.hideInputSoftware(getActivity(),et_search);
            et_search.getText().clear();
            if (resultCode == 201) {
                mainFragment.getmTabHost().setCurrentTabByTag(
                        HomeTabFragment.class.getName());
                mCallBack2.changeMenu(2);
            } else if (resultCode == 202) {
                mainFragment.getmTabHost().setCurrentTabByTag(
                        SearchTabFragment.class.getName());
                webView.loadUrl(UrlStrs.URL_SEARCH_CATEGORY);
                mCallBack2.changeMenu(2);
            } else if (resultCode == 203) {
                mainFragment.getmTabHost().setCurrentTabByTag(
                        ShoppingCartFragment.class.getName());
                webView.loadUrl(UrlStrs.URL_CART_QUERYFORM);
                mCallBack2.changeMenu(2);
                webView.loadUrl(UrlStrs.URL_CART_QUERYFORM);
            } else if (resultCode == 204) {
                goMyShop();
            } else if (resultCode == 205) {
                mainFragment.getmTabHost().setCurrentTabByTag(
                        MoreTabFragment.class.getName());
                webView.loadUrl(UrlStrs.URL_MORE);
                mCallBack2.changeMenu(2);
            }
        } else if (requestCode == 103) {
            // For request 103, 1000 returns to the home tab and 3000 opens the cart; other result
            // codes do nothing.
            if (resultCode == 1000) {
                mainFragment.getmTabHost().setCurrentTabByTag(
                        HomeTabFragment.class.getName());
                mCallBack2.changeMenu(2);
            } else if (resultCode == 3000) {
            	mainFragment.getmTabHost().setCurrentTabByTag(
                        ShoppingCartFragment.class.getName());
                webView.loadUrl(UrlStrs.URL_CART_QUERYFORM);
                mCallBack2.changeMenu(2);
            }
        } else if (requestCode == BAI_DU_MAP_REQUEST_CODE) {
            /*
             * 百度地图
             */
            if (data != null) {
                String result = data.getStringExtra("result");     
                sendBaiduMapDataToServer(result);
            }
        } else {
            // Request codes 1, 111 and 1110, used above, fall through to the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void goMyShop() {
        // Selects the MyShop tab and loads the new member page in this WebView.
        mainFragment.getmTabHost().setCurrentTabByTag(
                MyShopTabFragment.class.getName());
        webView.loadUrl(UrlStrs.URL_MEMBER_NEW);
        mCallBack2.changeMenu(2);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// When coming back without an activity result while the phone login page is current, the
    	// ticket step runs again and loginFlag lets the next interception of that URL load
    	// normally. In all other cases loginFlag is cleared.
    	if (!needResumeLogin && currentUrl != null && currentUrl.contains("/phonelogin?pageValue=m_1")) {
			loginFlag = true;
			getCheckTicketUrlFromUrl(currentUrl);
			
            getMemberinfoStatus();
        }else{
            loginFlag = false;
        }
    	
        // Cleared on every resume, so a result suppresses the login step only once.
        needResumeLogin = false;
    }
}
