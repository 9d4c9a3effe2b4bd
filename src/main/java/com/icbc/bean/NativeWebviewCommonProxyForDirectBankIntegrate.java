/*
 * Bridges JavaScript calls from a CustomWebView to a single activity, acting directly on the
 * calling thread instead of posting to a handler. Each exit call finishes the activity.
 * returnMenu, returnLogin and safeExit first send a "close_WebViewForDirectBankActivity"
 * broadcast, and returnBack sends it only when
 * WebViewForDirectBankActivityForIntegrate.isSetDefaultCount is true. The indicator calls become
 * messages tagged with HandleType and are sent to the handler given at construction, which decides
 * what to do with them.
 */
package com.icbc.bean;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.icbc.application.UserSessionInfo;
import com.icbc.component.webview.CustomWebView;
import com.icbc.component.webview.NativeWebViewCoreProxy;
import com.icbc.constans.UrlStrs;
import com.icbc.ui.activiy.WebViewForDirectBankActivityForIntegrate;
import com.icbc.utils.Util;

public class NativeWebviewCommonProxyForDirectBankIntegrate extends NativeWebViewCoreProxy {

    /**
     * The host activity; every exit path calls finish() on it.
     */
    private Activity mContext;

    public NativeWebviewCommonProxyForDirectBankIntegrate(Activity act, CustomWebView customWebView,
                                                          Handler handler) {
        super(act, customWebView);
        this.mContext = act;
        // Field initializers run before the constructor body, so the null initializer of
        // extendHandler below does not undo this assignment.
        this.extendHandler = handler;
    }

    /**
     * 外部扩展的Handler
     */
    private Handler extendHandler = null;

    /*
     * (非 Javadoc) Title: returnBack Description:
     * @see com.icbc.component.webview.NativeWebViewCoreProxy#returnBack()
     */
    @Override
    @JavascriptInterface
    public void returnBack() {
        // isSetDefaultCount is a static flag of the activity class, shared across its instances;
        // when it is false, only this activity is finished.
        if (WebViewForDirectBankActivityForIntegrate.isSetDefaultCount) { //发送退出广播
            Intent intent = new Intent("close_WebViewForDirectBankActivity");
            mContext.sendBroadcast(intent);
        }
        
        mContext.finish();
    }

    /*
     * (非 Javadoc) Title: returnMenu Description:
     * @see com.icbc.component.webview.NativeWebViewCoreProxy#returnMenu()
     */
    @Override
    @JavascriptInterface
    public void returnMenu() {
        Intent intent = new Intent("close_WebViewForDirectBankActivity");
        mContext.sendBroadcast(intent);
        mContext.finish();
    }

    /*
     * (非 Javadoc) Title: returnLogin Description:
     * @see com.icbc.component.webview.NativeWebViewCoreProxy#returnLogin()
     */
    @Override
    @JavascriptInterface
    public void returnLogin() {
        // Unlike returnBack, the broadcast goes out unconditionally; the session is then cleared
        // before this activity is finished.
        Intent intent = new Intent("close_WebViewForDirectBankActivity");
        mContext.sendBroadcast(intent);
        UserSessionInfo.getInstance();
        UserSessionInfo.clear();
        mContext.finish();

    }

    /*
     * (非 Javadoc) Title: safeExit Description:
     * @see com.icbc.component.webview.NativeWebViewCoreProxy#safeExit()
     */
    @Override
    @JavascriptInterface
    public void safeExit() {
        // Same steps as returnLogin: broadcast, clear the session, finish.
        Intent intent = new Intent("close_WebViewForDirectBankActivity");
        mContext.sendBroadcast(intent);
        UserSessionInfo.getInstance();
        UserSessionInfo.clear();
        mContext.finish();

    }

    /*
     * (非 Javadoc) Title: returnToTarget Description:
     * @see com.icbc.component.webview.NativeWebViewCoreProxy#returnToTarget(java.
     * lang.String)
     */
    @Override
    @JavascriptInterface
    public void returnToTarget(String paramString) {
        // The target is not used; the call only finishes this activity, with no broadcast.
        mContext.finish();
    }

    /*
     * (非 Javadoc) Title: returnToTarget Description:
     * @see com.icbc.component.webview.NativeWebViewCoreProxy#returnToTarget(java.
     * lang.String, java.lang.String)
     */
    @Override
    @JavascriptInterface
    public void returnToTarget(String paramString1, String paramString2) {
        // Both arguments are ignored, as in the one-argument form.
        mContext.finish();
    }

    /*
     * (非 Javadoc) Title: returnToTarget Description:
     * @see com.icbc.component.webview.NativeWebViewCoreProxy#returnToTarget(java.
     * lang.String, java.lang.String, java.lang.String)
     */
    @Override
    @JavascriptInterface
    public void returnToTarget(String target, String needLogin, String params) {
        mContext.finish();

    }

    /*
     * (非 Javadoc) Title: showIndicator Description:
     * @see com.icbc.component.webview.NativeWebViewCoreProxy#showIndicator()
     */
    @Override
    @JavascriptInterface
    public void showIndicator() {
        Message msg = Message.obtain();
        msg.obj = HandleType.SHOW_INDICATOR;
        // extendHandler must be the non-null handler passed to the constructor; the message
        // carries only the type in obj and no data.
        extendHandler.sendMessage(msg);
    }

    /*
     * (非 Javadoc) Title: hideIndicator Description:
     * @see com.icbc.component.webview.NativeWebViewCoreProxy#hideIndicator()
     */
    @Override
    @JavascriptInterface
    public void hideIndicator() {
        Message msg = Message.obtain();
        msg.obj = HandleType.HIDE_INDICATOR;
        extendHandler.sendMessage(msg);
    }

    /*
     * (非 Javadoc) Title: scanQRCode Description:
     * @see com.icbc.component.webview.NativeWebViewCoreProxy#scanQRCode(java.lang
     * .String)
     */
    @Override
    public void scanQRCode(String paramString) {

    }

    /*
     * （非 Javadoc） Title: 返回至商城页面 Description:
     * @see
     * com.icbc.component.webview.NativeWebViewCoreProxy#returnToEmallIntegrate
     * ()
     */
    @Override
    @JavascriptInterface
    public void returnToEmallIntegrate() {
        // Sets the IS_INTEGRATE=1 cookie for UrlStrs.URL_MEMBER and leaves the activity open.
        Util.synCookies(mContext, UrlStrs.URL_MEMBER, "IS_INTEGRATE=1");

    }

    @Override
    public void regLogin(String paramString) {

    }

    /**
     * 针对handler的Type
     */
    public enum HandleType {
        /**
         * The only values this class puts in msg.obj; the receiving handler matches on them.
         */
        SHOW_INDICATOR,
        HIDE_INDICATOR
    }

}
