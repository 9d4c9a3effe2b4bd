/*
 * Bridges JavaScript calls from a CustomWebView to a host that is either an EmallBaseFragment or a
 * WebViewForDirectBankActivity, whichever constructor was used; the other reference stays null and
 * every branch tests context first. The exit calls returnBack, returnMenu, returnLogin and
 * safeExit post their work to the caller-supplied handler, which finishes the host activity with
 * result code 1000. The data calls executeNativeRequest, execute and returnToTarget build a
 * Message tagged with a CommonProxyInnerHandleType and send it to commonProxyInnerHandler. That
 * handler passes the Message on to commonProxyCallBack or to the host's injectToAppService.
 */
package com.icbc.bean;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.icbc.application.UserSessionInfo;
import com.icbc.component.webview.CustomWebView;
import com.icbc.component.webview.NativeWebViewCoreProxy;
import com.icbc.constans.UrlStrs;
import com.icbc.ui.activiy.WebViewForDirectBankActivity;
import com.icbc.ui.fragemnt.EmallBaseFragment;
import com.icbc.utils.ICBCUtil;
import com.icbc.utils.LogUtils;
import com.icbc.utils.MapValueList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class NativeWebviewCommonProxy extends NativeWebViewCoreProxy {

    /**
     * 上下文context
     */
    private EmallBaseFragment context;

    /**
     * Non-null only when built with the activity constructor; every branch that uses it runs when
     * context is null, and the two constructors keep the two fields exclusive.
     */
    private WebViewForDirectBankActivity act;

    /**
     * 页面回调接口
     */
    private CommonProxyCallBack commonProxyCallBack;

    /**
     * 主进程的handler
     */
    private Handler handler;

    /**
     * 带有参数的构造函数
     * @param context
     * @param mWebView
     * @param commonProxyCallBack
     * @param handler
     */
    public NativeWebviewCommonProxy(EmallBaseFragment context, CustomWebView mWebView,
                                    CommonProxyCallBack commonProxyCallBack, Handler handler) {
        // The fragment's activity is read at construction, so the fragment must already be
        // attached; getActivity() returns null before attachment.
        super(context.getActivity(), mWebView);
        this.context = context;
        this.commonProxyCallBack = commonProxyCallBack;
        this.handler = handler;
    }

    /**
     * 带有参数的构造函数
     * @param act
     * @param mWebView
     * @param commonProxyCallBack
     * @param handler
     */
    public NativeWebviewCommonProxy(WebViewForDirectBankActivity act, CustomWebView mWebView,
                                    CommonProxyCallBack commonProxyCallBack, Handler handler) {
        super(act, mWebView);
        this.act = act;
        this.commonProxyCallBack = commonProxyCallBack;
        this.handler = handler;
    }

    /**
     * innerHandler. 用于在webview的后台线程拿数据后，回调到主进程，进行一些主线程操作
     */
    private Handler commonProxyInnerHandler = new Handler() {
        // handleMessage runs on the Looper of the thread that built the proxy, since new Handler()
        // with no argument binds to that thread's Looper; this is how work started on the
        // JavaScript bridge thread reaches the UI thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj carries only the type, not the payload; just WEBVIEW_EXECUTE and
            // PORTAL_INJECT have cases, so other values pass through with no action.
            switch ((CommonProxyCallBack.CommonProxyInnerHandleType) msg.obj) {
            case WEBVIEW_EXECUTE: {
                Bundle data = msg.getData();
                // The Bundle holds actionUrl and the encrypted paramsMap written by execute().
                commonProxyCallBack.webviewExecute(data);
                break;
            }
            case PORTAL_INJECT: {
                commonProxyCallBack.showIndicator();//显示菊花
                Bundle data = msg.getData();
                @SuppressWarnings("unchecked")
                HashMap<String, String> params = (HashMap<String, String>) data.get("params");
                // Fragment host when context is set, otherwise the activity host.
                if (context!=null) {
                    context.injectToAppService.injectToApp(params);
                }else {
                    act.injectToAppService.injectToApp(params);
                }

                break;
            }
            }
        }
    };

    /*
     * (非 Javadoc) Title: returnBack
     * Description:主页面 返回
     * @see com.icbc.component.webview.NativeWebViewCoreProxy#returnBack()
     */
    @Override
    @JavascriptInterface
    public void returnBack() {
        // Posted because JavaScript interface calls arrive off the UI thread; the host activity
        // gets result code 1000 and is finished on the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (context!=null) {
                    context.getActivity().setResult(1000);
                    context.getActivity().finish();
                }else {
                    act.setResult(1000);
                    act.finish();
                }
                
                }
        });
    }

    /*
     * (非 Javadoc) Title: returnMenu
     * Description:返回浏览器(直接银行)
     * @see com.icbc.component.webview.NativeWebViewCoreProxy#returnMenu()
     */
    @Override
    @JavascriptInterface
    public void returnMenu() {
        // Same steps as returnBack: result code 1000, then finish.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (context!=null) {
                    context.getActivity().setResult(1000);
                    context.getActivity().finish();
                }else {
                    act.setResult(1000);
                    act.finish();
                }
            }
        });
    }

    /*
     * (非 Javadoc) Title: returnLogin
     * Description: 返回登录页面
     * @see com.icbc.component.webview.NativeWebViewCoreProxy#returnLogin()
     */
    @Override
    @JavascriptInterface
    public void returnLogin() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The session is cleared inside the posted task, just before finishing on the
                // handler's thread, whereas safeExit clears it on the calling thread.
                UserSessionInfo.getInstance();
                UserSessionInfo.clear();
                if (context!=null) {
                    context.getActivity().setResult(1000);
                    context.getActivity().finish();
                }else {
                    act.setResult(1000);
                    act.finish();
                }
                
            }
        });
    }

    /*
     * (非 Javadoc) Title: EReg 安全退出 Description:
     * @see com.icbc.component.webview.NativeWebViewCoreProxy#safeExit()
     */
    @Override
    @JavascriptInterface
    public void safeExit() {
        // Like the other exits, loading and finishing are posted to the caller's handler. The
        // session is cleared before the exit URL is loaded and the host is finished.
        UserSessionInfo.getInstance();
        UserSessionInfo.clear();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (context!=null) {
                    context.getWebView().loadUrl(UrlStrs.URL_EXIT);
                    context.getActivity().setResult(1000);
                    context.getActivity().finish();
                }else {
                    act.getWebView().loadUrl(UrlStrs.URL_EXIT);
                    act.setResult(1000);
                    act.finish();
                }
            }
        });
    }

    /**
     * 处理页面发来的本地请求，参数格式为 key=value&key=value...
     */
    @JavascriptInterface
    public void executeNativeRequest(String paramString) {
        // Null or empty input is ignored; past this point split always returns at least one
        // element, so get(0) is in range.
        if (paramString == null || "".equalsIgnoreCase(paramString)) {
            return;
        }
        ArrayList<String> divArray = new ArrayList<String>(Arrays.asList(paramString.split("&")));
        // Only the first pair is checked: "returnMenu=1&x=y" returns here, while
        // "x=y&returnMenu=1" goes on.
        if ("returnMenu=1".equals(divArray.get(0)) || "returnMenu=2".equals(divArray.get(0))) {
            return;
        }
        // Matches the exact pair only, so "InjectToApp=01" does not start an injection.
        if (divArray.contains("InjectToApp=1")) {
            HashMap<String, String> params = new HashMap<String, String>();
            for (String strObject : divArray) {
                // Splits at the first '=', so "a=b=c" gives key a and value "b=c"; pairs with no
                // '=' are dropped and a repeated key keeps its last value. Example:
                // "InjectToApp=1&inject=home&x" yields {InjectToApp=1, inject=home}.
                int index = strObject.indexOf("=");
                if (index < 0) {
                    continue;
                }
                params.put(strObject.substring(0, index), strObject.substring(index + 1));
            }
            Message msg = Message.obtain();
            msg.obj = CommonProxyCallBack.CommonProxyInnerHandleType.PORTAL_INJECT;
            Bundle bundle = new Bundle();
            bundle.putSerializable("params", params);
            msg.setData(bundle);
            // Sent to the inner handler because injection shows the indicator, which is UI work
            // for the Looper thread.
            commonProxyInnerHandler.sendMessage(msg);
            return;
        }

        if (divArray.contains("enterEReg=1")) {

            return;
        }
    }

    /**
     * postRequest
     * @param actionUrl
     * 请求URL action值
     * @param paramsMap
     * 待加密的 keyStr=valueStr+和keyStr=valueStr...
     */
    @JavascriptInterface
    public void execute(String actionUrl, String paramsMap) {
        // Either argument null drops the call with no callback.
        if (actionUrl == null || paramsMap == null)
            return;

        MapValueList<String, String> mapValueList = ICBCUtil.StringParamsToMapValueList(paramsMap);
        // NativeFlag is normalized: a value of "1" is removed and put back as "1", and any other
        // value, or no NativeFlag at all, is put as "0". Example: "NativeFlag=2" ends as "0".
        if (mapValueList.containsKey("NativeFlag")) {
            String imgUrl = mapValueList.get("NativeFlag");
            if ("1".equals(imgUrl)) {
                mapValueList.remove("NativeFlag");
                mapValueList.put("NativeFlag", "1");
            } else {
                mapValueList.put("NativeFlag", "0");
            }
        } else {
            mapValueList.put("NativeFlag", "0");
        }

        // backAnim is removed so it is not part of the encrypted parameters.
        if (mapValueList.containsKey("backAnim")) {
            mapValueList.remove("backAnim");
        }

        Message msg = Message.obtain();
        msg.obj = CommonProxyCallBack.CommonProxyInnerHandleType.WEBVIEW_EXECUTE;
        // getData() supplies a new Bundle when the message has none, so the values written here
        // travel with msg.
        Bundle data = msg.getData();
        data.putString("actionUrl", actionUrl);
        // Encryption happens here on the calling thread; only the finished string reaches
        // webviewExecute.
        data.putString("paramsMap", ICBCUtil.webViewPostParamsEncrypt(mapValueList));
        commonProxyInnerHandler.sendMessage(msg);
    }

    @Override
    @JavascriptInterface
    public void returnToTarget(String target) {
        try {
            // Delegates to the three-argument form; any exception is logged and not thrown back to
            // JavaScript.
            returnToTarget(target, "true", null);
        } catch (Exception e) {
            LogUtils.e("returnToTarget", e.toString());
        }
    }

    @Override
    @JavascriptInterface
    public void returnToTarget(String target, String forceLoginFlag) {
        try {
            // forceLoginFlag is not passed on, so this call behaves the same as
            // returnToTarget(target).
            returnToTarget(target, "true", null);
        } catch (Exception e) {
            LogUtils.e("returnToTarget", e.toString());
        }

    }

    @Override
    @JavascriptInterface
    public void returnToTarget(String target, String needLogin, String params) {
        HashMap<String, String> menuParams = new HashMap<String, String>();
        // String concatenation writes a null params as the text "null": target "home" with params
        // null gives "home|null". needLogin is not read; needlogin is always "true".
        menuParams.put("inject", target + "|" + params);
        menuParams.put("needlogin", "true");
        Message msg = Message.obtain();
        msg.obj = CommonProxyCallBack.CommonProxyInnerHandleType.PORTAL_INJECT;
        Bundle bundle = new Bundle();
        bundle.putSerializable("params", menuParams);
        msg.setData(bundle);
        commonProxyInnerHandler.sendMessage(msg);

    }

    /**
     * Empty here: the indicator is shown only through commonProxyCallBack.showIndicator when a
     * PORTAL_INJECT message is handled.
     */
    @Override
    public void showIndicator() {

    }

    @Override
    public void hideIndicator() {

    }

    @Override
    public void scanQRCode(String paramString) {

    }

    @Override
    public void regLogin(String paramString) {

    }

    /*
     * （非 Javadoc） Title: 返回至商城页面 Description:
     * @see
     * com.icbc.component.webview.NativeWebViewCoreProxy#returnToEmallIntegrate
     * ()
     */
    @Override
    public void returnToEmallIntegrate() {

    }

    /**
     * 活动到页面回调
     */
    public interface CommonProxyCallBack {

        /**
         * postRequest 返回的消息
         * @param data
         */
        void webviewExecute(Bundle data);

        /**
         * 封装showIndicator的时候，需要主线程更改UI，
         * 先发送到主线程处理，再回调至此
         */
        void showIndicator();

        /**
         * 封装hideIndicator的时候，需要主线程更改UI，
         * 先发送到主线程处理，再回调至此
         */
        void hideIndicator();

        // 注入数据接口 ---二维码
        void qrCodeInject(String tag);

        void mobilelifeInject(Bundle bundle);

        /**
         * 内部handler处理的消息类型
         */
        public static enum CommonProxyInnerHandleType {
            /**
             * Of these values, only WEBVIEW_EXECUTE and PORTAL_INJECT are sent and handled by this
             * class.
             */
            WEBVIEW_EXECUTE,
            SHOW_INDICATOR,
            HIDE_INDICATOR,
            QRCODE_INJECT,
            QRCODE_SCAN,
            PAYMENTPLATFORM_RELOGIN,
            RETURN_TO_TARGET,
            PORTAL_INJECT,
            MOBILELIFE_INJECT
        }
    }
}
