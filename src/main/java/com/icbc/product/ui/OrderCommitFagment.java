/*
 * Shows the order-commit page in a WebView, using the host intent's "result" extra as the URL. It
 * turns certain URLs the page navigates to into native actions: payment, map address picking,
 * product detail, the finance page, going back, or finishing the host with a result code. A
 * draggable floating button toggles two menu icons, and each icon finishes the host with 24577 or
 * 24578. Results from started activities either finish the host with a code or, for the map, go
 * back into the page through a JavaScript callback. currentUrl, loginFlag and needResumeLogin are
 * shared by shouldOverrideUrlLoading, onActivityResult and onResume to decide whether resuming
 * restarts the login flow.
 */
package com.icbc.product.ui;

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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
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

@SuppressLint("SetJavaScriptEnabled")
public class OrderCommitFagment extends EmallBaseFragment implements OnClickListener {
    private FrameLayout mPayforLayout;
    private WebSettings mSettings;
    /**
     * Set true only in onResume when it restarts login for currentUrl. While it is true, a
     * /phonelogin URL is loaded normally instead of being intercepted. Every URL that is not
     * intercepted resets it to false.
     */
    private boolean loginFlag;
    /**
     * Set when a started activity returns a non-zero result code. It makes the next onResume skip
     * the login restart, and is then cleared.
     */
    private boolean needResumeLogin;
    /**
     * Last URL seen by shouldOverrideUrlLoading or onPageStarted. onResume inspects it.
     */
    private String currentUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.commit_order, null);
        initViews(view);
        initSmallFishMenuView(view);
        return view;
    }

    // 小鱼菜单
    private ImageView imageView1, imageView2;
    private Animation alphaAnimation1, alphaAnimation2;
    private LinearLayout rl_menu;
    private ImageView iv_show;
    private RelativeLayout ll_show;
    /**
     * True while imageView1 and imageView2 are shown. The iv_show click toggles it.
     */
    private boolean menu_show = false;
    boolean isFirst = true;
    /**
     * Marks that the current gesture moved more than 5px. ACTION_UP uses it to decide whether to
     * consume the event.
     */
    private boolean isMove = false;
    private int screenH;
    private String data;

    private void initSmallFishMenuView(View view) {
        // 初始化小鱼菜单之前,获取屏幕高度,新建一个DisplayMetrics并获取窗口的各种属性
        DisplayMetrics dm = new DisplayMetrics();
        // 调用getWindowManager()方法得到WindowManager,调用getDefaultDisplay()方法得到Display,调用getMetrics()得到高度和宽度
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenH = dm.heightPixels; // 屏幕高度（像素）
        mPayforLayout = (FrameLayout) view.findViewById(R.id.fragment_commit_layout);
        imageView1 = (ImageView) view.findViewById(R.id.imageView1);
        imageView2 = (ImageView) view.findViewById(R.id.imageView2);
        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        rl_menu = (LinearLayout) view.findViewById(R.id.rl_menu);
        iv_show = (ImageView) view.findViewById(R.id.iv_show);

        ll_show = (RelativeLayout) view.findViewById(R.id.ll_show);
        // Shrinks ll_show's right padding by 80dp once, at setup.
        ll_show.setPadding(ll_show.getPaddingLeft(), ll_show.getPaddingTop(), ll_show.getPaddingRight() - DPUtils.dip2px(getActivity(), 80), ll_show.getPaddingBottom());

        // Each icon has its own animation so that imageView1 can fade in 300ms after imageView2
        // and carry its own end listener.
        alphaAnimation1 = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation1.setDuration(300);
        alphaAnimation1.setFillAfter(false);
        alphaAnimation2 = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation2.setDuration(300);
        alphaAnimation2.setFillAfter(false);
        iv_show.setOnTouchListener(new OnTouchListener() {
            // Raw Y of the last accepted event. It is reset after each move, so dy is the step
            // since then, not since the finger went down.
            int startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int newY, dy;
                boolean isCanContinue = false;
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (isFirst) {
                        isFirst = false;
                    }
                    startY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    newY = (int) event.getRawY();
                    // For screenH 1920 the allowed range is 860 to 1600, that is 960-100 to
                    // 960+640. A move outside it neither shifts the views nor updates startY, so
                    // the next accepted move applies the whole distance at once.
                    if (newY > screenH / 2 + screenH / 3 || newY < screenH / 2 - 100) {
                        return false;
                    }
                    dy = newY - startY;
                    // Only the drag flag depends on this threshold. The views below are shifted by
                    // every dy, even 1px.
                    if (dy > 5 || dy < -5) {
                        // 移动距离大于5px，认为用户是要移动小鱼菜单
                        isMove = true;
                    }
                    int l = iv_show.getLeft();
                    int t = iv_show.getTop();
                    int b = iv_show.getBottom();
                    int r = iv_show.getRight();
                    int newt = t + dy;
                    int newb = b + dy;
                    // layout() moves the views directly without changing their layout params, so a
                    // later layout pass of the parent can put them back.
                    iv_show.layout(l, newt, r, newb);
                    // The same dy is applied to all three views, so the menu stays lined up with
                    // the button.
                    ll_show.layout(ll_show.getLeft(), ll_show.getTop() + dy, ll_show.getRight(), ll_show.getBottom() + dy);
                    rl_menu.layout(rl_menu.getLeft(), rl_menu.getTop() + dy, rl_menu.getRight(), rl_menu.getBottom() + dy);
                    startY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // DOWN and MOVE return false, so the view still handles them itself. Returning
                    // true on UP after a drag keeps the view from turning the gesture into a
                    // click, which is why the pressed state is cleared by hand. A tap without a
                    // drag returns false and reaches onClick.
                    isCanContinue = isMove;// ACTION_UP事件之前没有ACTION_MOVE事件的话，则直接返回
                    if (isMove) {
                        isMove = false;
                        iv_show.setPressed(false);
                    }
                    break;
                }
                return isCanContinue;
            }
        });
        iv_show.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button stays disabled until the delayed fade of imageView1 ends. The hide
                // path re-enables it at once.
                iv_show.setEnabled(false);
                if (!menu_show) {
                    menu_show = true;
                    // 菜单显示的时候
                    ll_show.layout(ll_show.getLeft() - DPUtils.dip2px(getActivity(), 30), ll_show.getTop(), ll_show.getRight() + DPUtils.dip2px(getActivity(), 30), ll_show.getBottom());

                    imageView2.startAnimation(alphaAnimation1);
                    imageView2.setVisibility(View.VISIBLE);

                    // The delay equals the 300ms fade, so imageView1 starts appearing as
                    // imageView2 finishes.
                    AQUtility.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            imageView1.startAnimation(alphaAnimation2);
                            imageView1.setVisibility(View.VISIBLE);
                            alphaAnimation2.setAnimationListener(new AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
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
                    ll_show.layout(ll_show.getLeft() + DPUtils.dip2px(getActivity(), 30), ll_show.getTop(), ll_show.getRight() - DPUtils.dip2px(getActivity(), 30), ll_show.getBottom());

                }
            }
        });
    }

    private void initViews(View view) {
        webView = (CustomWebView) view.findViewById(R.id.webview);

        mSettings = webView.getSettings();
        mSettings.setUserAgentString("ICBCAndroidBS newEmallVersion " + PhoneApplication.getInstance().getCurrentVersion() + mSettings.getUserAgentString());
        mSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        // The extra is used directly as the page URL. It is loaded again when the page navigates
        // to URL_PRODUCT_COMMITNEW.
        data = getActivity().getIntent().getStringExtra("result");
        LogUtils.d("TRACE", " xxxxxxxxxxx去支付 " + data);
        LogUtils.d("TRACE", "OrderCommitFagment data:" + data);
        webView.loadUrl(data);

    }

    /**
     * onActivityResult matches this request code to route the picked address back to the page.
     */
    private final int BAI_DU_MAP_REQUEST_CODE = 1549;

    /**
     * The query part holds JSON for ConsigneeAddress. If it is empty or parses to null, no map
     * screen starts. Both hotel_street and hotel_name carry the detailed address.
     */
    private void onBaiduMapClick(String url) {
        String address = getParamsAddress(url);
        if (!TextUtils.isEmpty(address)) {
            ConsigneeAddress mapData = JSON.parseObject(address, ConsigneeAddress.class);
            if (null != mapData) {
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
        // indexOf returns -1 when there is no "?", so substring(0) keeps the whole URL. For
        // "x?a%3Db" the result after decoding is "a=b".
        String address = url.substring(url.indexOf("?") + 1);
        try {
            address = URLDecoder.decode(address, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.i("TRACE", this.TAG + " 获得后台的酒店地址：" + address);
        return address;
    }

    // 发送百度地图数据到后台
    private void sendBaiduMapDataToServer(String result) {
        loadjs(result);
        LogUtils.i("TRACE", this.TAG + "发送百度地图数据到后台");
    }

    /**
     * Backslashes are doubled before quotes are escaped. The reverse order would double the
     * backslash just added before each quote. For example, it's becomes it\'s. A null address is
     * concatenated as the text null inside the quotes.
     */
    public void loadjs(String address) {
        // 转义后再放入JS单引号字符串
        String escaped = address == null ? null : address.replace("\\", "\\\\").replace("'", "\\'");
        webView.loadUrl("javascript:callBackLocation('" + escaped + "')");
    }

    /** 进入购物车 */
    private void goToShopingCar() {
        getActivity().setResult(24578);
        getActivity().finish();
    }

    private void handleCreateOrder(String url) {
        webView.stopLoading();
        // Everything after "?" goes to PayForActivity as "result". Request code 2015 is not
        // checked later; only the returned result code decides what happens.
        String result = url.substring(url.indexOf("?") + 1);
        LogUtils.d("TRACE", "result:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setClass(getActivity(), PayForActivity.class);
        startActivityForResult(intent, 2015);
    }

    private void goHome() {
        webView.stopLoading();
        getActivity().setResult(24577); // 返回到Home
        getActivity().finish();
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This method always returns true, so the WebView never navigates by itself. URLs that
            // are not intercepted are loaded explicitly at the end, and the branches are tested in
            // order with contains, so the first match wins.
            currentUrl = url;
            LogUtils.d("TRACE", TAG + " shouldOverrideUrlLoading " + url);
            // When login was just restarted from onResume, loginFlag is true, so this same URL is
            // loaded instead of being intercepted again.
            if (url.contains("/phonelogin") && !loginFlag) { // 登录请求,停止加载并走登录流程
                webView.stopLoading();
                getCheckTicketUrlFromUrl(url);
                getMemberinfoStatus();
            } else {
                // Both logout forms clear cookies and the session, then fall through to load the
                // URL normally.
                if (url.contains("j_spring_security_logout")) {
                    CookieManager.getInstance().removeAllCookie();
                    UserSessionInfo.getInstance();
                    UserSessionInfo.clear();
                } else if (url.contains("phonelogout")) {
                    CookieManager.getInstance().removeAllCookie();
                    UserSessionInfo.getInstance();
                    UserSessionInfo.clear();
                } else if (url.contains("native://createOrder_params?")) { // 跳转去支付
                    handleCreateOrder(url);
                    return true;
                } else if (url.contains("/mobile/cart/queryForM")) {
                    LogUtils.i("TRACE", TAG + " 收到 queryForm 数据,跳转到新的购物车页面");
                    goToShopingCar();
                    return true;
                } else if (url.contains("/mobile/member/myFinancePage.jhtml?menuId=")) {
                    // The value is the second piece after splitting on "=". For "...menuId=12" it
                    // is "12", and for "...menuId=12&x=3" it is "12&x".
                    ArrayList<String> divArray = new ArrayList<String>(Arrays.asList(url.split("=")));
                    String menuId = divArray.get(1);
                    Intent intent = new Intent(getActivity(), WebViewForDirectBankActivity.class);
                    intent.putExtra("menuId", menuId);
                    intent.setAction("noDireckBank");
                    startActivityForResult(intent, 102);
                    return true;
                } else if (url.contains("native://requestShopCartNum")) {// 处理购物数量
                    //不做任何处理
                    return true;
                } else if (url.contains("/mobile/mobileProduct/product_")) {
                    Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                    String product_id = UrlUtil.getProductIdByUrl(url);
                    intent.putExtra("productId", product_id);
                    LogUtils.i("TRACE", TAG + "商品ID:" + product_id);
                    startActivityForResult(intent, 1);
                    webView.stopLoading();
                    return true;
                } else if (url.contains("native://goBack")) {
                    // Steps back through the WebView history if possible; otherwise finishes the
                    // host without setting a result.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        webView.stopLoading();
                        getActivity().finish();
                    }
                    return true;
                } else if (url.contains("native://jumpToHomePage")) {
                    goHome();
                    return true;
                } else if (url.contains("native://baiduAddress?")) {
                    onBaiduMapClick(url);
                    return true;
                }
                loginFlag = false; // 当不为登录时,自然为未登录状态,只有再触发登录洁面的时候,loginFlag才会变为true.
                // This exact URL is swapped for the original "result" URL instead of being loaded.
                if (url.equals(UrlStrs.URL_PRODUCT_COMMITNEW)) {
                    webView.loadUrl(data);
                } else {
                    view.loadUrl(url);// 加载自己设置的链接
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            currentUrl = url;
            LogUtils.d("TRACE", TAG + " onPageStarted " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.d("TRACE", TAG + " onPageFinished " + url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogUtils.d("TRACE", TAG + " onReceivedSslError " + error);
            // Default handling is used only when URL_SERVICE equals this fixed host string.
            // Otherwise the load is cancelled.
            if ("m.shop.example".equals(UrlStrs.URL_SERVICE)) {
                super.onReceivedSslError(view, handler, error);
            } else {
                handler.cancel();
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // onActivityResult runs before onResume, so any non-zero code here makes that resume skip
        // the login restart.
        if (resultCode != 0) {
            needResumeLogin = true;
        }
        if (resultCode == 99) {
            getActivity().setResult(99);
            getActivity().finish();
        } else if (resultCode == 24577) {
            getActivity().setResult(24577);
            getActivity().finish();
        } else if (resultCode == 34840) {
            getActivity().finish();
        } else if (requestCode == BAI_DU_MAP_REQUEST_CODE && null != data) {
            String result = data.getStringExtra("result");
            sendBaiduMapDataToServer(result);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: currentUrl ".../phonelogin?pageValue=m_1" on a resume with no prior result sets
        // loginFlag and restarts login. Any other URL, or a resume right after a result, clears
        // loginFlag.
        if (!needResumeLogin && currentUrl != null && currentUrl.contains("/phonelogin?pageValue=m_1")) {
            loginFlag = true;
            // 获取验证码并跳转登录
            getCheckTicketUrlFromUrl(currentUrl);
            getMemberinfoStatus();
        } else {
            loginFlag = false;
        }
        // Cleared so that only the single resume following a result is skipped.
        needResumeLogin = false;
    }

    @Override
    public void onClick(View v) {
        // These are the two floating menu icons. They end the host with the same codes as goHome
        // and goToShopingCar, but without stopping the page load.
        switch (v.getId()) {

        case R.id.imageView1:
            getActivity().setResult(24577);
            getActivity().finish();

            break;

        case R.id.imageView2:
            getActivity().setResult(24578);
            getActivity().finish();
            break;
        }
    }
}
