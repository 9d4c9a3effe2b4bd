/*
 * Hosts the login web page: it reads a request body and a target URL from the launching Intent,
 * posts them into a CustomWebView, and exposes one UnionLoginNativeWebViewProxy to page scripts
 * under five names. The proxy turns script calls into Messages for extendHandler, which runs on
 * the UI thread. The handler shows or hides the loading indicator, or returns the login parameters
 * as the activity result and finishes. The indicator is shown at every page start and hidden only
 * when the page asks, and its visibility also decides whether the back key is forwarded to the
 * page.
 */
package com.icbc.component.unionlogin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.icbc.component.R;
import com.icbc.component.utils.CommonEncryptUtil;
import com.icbc.component.webview.CustomWebChromeClient;
import com.icbc.component.webview.CustomWebView;
import com.icbc.component.widget.CustomToast;

import java.util.HashMap;

import org.apache.http.util.EncodingUtils;

public class WebViewLoginActivity extends Activity {
    /**
     * Built on this activity and used to toggle the loadingIndicator view, the same view held in
     * mLoadingIndicator.
     */
    private AQuery aQuery = new AQuery(this);
    private CustomWebView mWebView;
    private LinearLayout mLoadingIndicator;
    /**
     * Target of the first POST and of later web-side POSTs; a GET request from the web side
     * replaces it.
     */
    private String actionUrl = "";
    private String request = "";
    private HashMap CustomParams = null;
    private Activity thisActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, and initControl must run before
        // startFirstRequest so the clients and script interfaces are in place when the first page
        // loads.
        setContentView(R.layout.activity_webviewlogin);
        mLoadingIndicator = (LinearLayout) findViewById(R.id.loadingIndicator);
        thisActivity = this;
        initControl();
        startFirstRequest();
    }

    /**
     * 首次构造请求
     */
    private void startFirstRequest() {
        try {
            // A missing bundle extra makes getString throw, which is caught here; finish() only
            // schedules the close, so the post below still runs with the values held at that
            // point.
            Bundle bundle = this.getIntent().getBundleExtra("bundle");
            request = bundle.getString("request");
            actionUrl = bundle.getString("actionUrl");

        } catch (Exception e) {
            finish();
        }
        mWebView.postUrl(actionUrl, EncodingUtils.getBytes(request, "BASE64"));
    }

    /**
     * web侧发起Get请求的处理
     */
    public void webViewSendGetRequest(String actionUrl) {
        this.actionUrl = actionUrl;
        mWebView.loadUrl(actionUrl);
    }

    /**
     * web侧发起Post请求的处理
     */
    public void webViewSendPostRequest(HashMap<String, String> postData) {
        // 发起POST请求
        showIndicator();
        // Builds key=value pairs joined by & and removes every run of whitespace; for {a: "1 2"}
        // URL encoding already gives a=1+2, so only values that fell back to raw text lose their
        // spaces.
        String params = CommonEncryptUtil.makeParamsStringForPortal(postData).replaceAll("[\\r\\n\\t\\s]+", "");
        // Posts to the URL last stored in actionUrl, which webViewSendGetRequest may have changed.
        mWebView.postUrl(actionUrl, params.getBytes());
    }

    /**
     * 重写监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 获取设备方向
        Configuration configuration = getResources().getConfiguration();

        // 监听返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 加载页完成且非横屏的情况下，交由页面处理后退按钮
            if (mLoadingIndicator.getVisibility() != View.VISIBLE
                    && configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                // The page's own returnButtonClick script decides what back means; the
                // repeat-count check sends it once per press, and while the indicator is visible
                // or the screen is landscape the key is ignored.
                mWebView.loadUrl("javascript:returnButtonClick()");

            }
        }
        // Returns false for every key without calling super, so no key is consumed here.
        return false;
    }

    /**
     * 初始化webview
     */
    private void initControl() {
        // One proxy instance serves all the script names registered below and routes its messages
        // through extendHandler.
        mWebView = (CustomWebView) findViewById(R.id.WebViewCore);
        // 初始化自定定义NativeProxy处理类
        UnionLoginNativeWebViewProxy extendNativeWebViewProxy = new UnionLoginNativeWebViewProxy(this, mWebView, extendHandler);
        // 初始化自定义的WebChromeClient类
        CustomWebChromeClient extendWebChromeClient = new CustomWebChromeClient(this, extendNativeWebViewProxy);
        mWebView.setWebChromeClient(extendWebChromeClient);
        // 设置自定义的WebViewClient类
        mWebView.setWebViewClient(extendWebViewClient);
        // 设置WebView的UserAgent
        mWebView.setWebViewUserAgent("ICBCAndroidBS OtherUA");

        // 把NativeProxy加入到webview中去
        mWebView.addJavascriptInterface(extendNativeWebViewProxy, "Native");
        // The same proxy is registered under several names, so page scripts using any of these
        // names reach the same methods.
        mWebView.addJavascriptInterface(extendNativeWebViewProxy, "RequestService");
        mWebView.addJavascriptInterface(extendNativeWebViewProxy, "androidNativeProxy");
        // 增加NativeMap接口
        mWebView.addJavascriptInterface(extendNativeWebViewProxy, "NativeMap");
        mWebView.addJavascriptInterface(extendNativeWebViewProxy, "PortalRequestService");

    }

    /**
     * 自定义WebViewClient
     */
    private WebViewClient extendWebViewClient = new WebViewClient() {
        //页面跳转函数
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        //页面开始载入
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every page start shows the indicator; nothing in this client hides it on finish, so
            // the page must call hideIndicator through the bridge.
            super.onPageStarted(view, url, favicon);
            // 显示页面等待控件
            showIndicator();
        }

        // 页面载入完成
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        //接收证书失败
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default implementation cancels the load, so the page is not shown after a
            // certificate error and only the toast remains.
            super.onReceivedSslError(view, handler, error);
            CustomToast.showToast(getBaseContext(), "服务器安全证书验证失败，请联系我行，谢谢。");
        }

        //接收错误
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            CustomToast.showToast(getBaseContext(), "您的网络暂不可用，请稍后再试。");
        }

        //接收HTTP认证请求
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // The default implementation cancels the authentication request, so the user only sees
            // the network toast.
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
            CustomToast.showToast(getBaseContext(), "您的网络暂不可用，请稍后再试。");
        }
    };

    /**
     * 用于处理WebView调用的接口页面的显示隐藏等Activity资源
     */
    private Handler extendHandler = new Handler() {
        // Created in a field initializer on the UI thread, so messages sent from script threads
        // are handled there, where views can be changed and the activity finished.
        @Override
        public void handleMessage(Message msg) {
            UnionLoginNativeWebViewProxy.HandleType h = (UnionLoginNativeWebViewProxy.HandleType) msg.obj;
            switch (h) {
                // 显示页面加载等待
                case SHOW_INDICATOR: {
                    showIndicator();
                }
                break;
                // 隐藏页面加载等待
                case HIDE_INDICATOR: {
                    hideIndicator();
                }
                break;
                //传递自定义参数
                case CUSTOM_PARAMS: {
                    Intent intent = new Intent();
                    Bundle bundle = msg.getData();
                    intent.putExtras(bundle);
                    // The Bundle carrying customparams becomes the result extras, so the caller
                    // receives the login map in the result Intent along with RESULT_OK.
                    thisActivity.setResult(RESULT_OK, intent);
                    thisActivity.finish();
                }
                break;

                default:
                    break;
            }
        }
    };

    /**
     * 显示页面加载等待控件
     */
    private void showIndicator() {
        aQuery.id(R.id.loadingIndicator).visible();
    }

    /**
     * 隐藏页面加载等待控件
     */
    private void hideIndicator() {
        // Hides with INVISIBLE, which keeps the layout space; onKeyDown treats the page as loaded
        // only when this view is not VISIBLE.
        aQuery.id(R.id.loadingIndicator).invisible();
    }
}
