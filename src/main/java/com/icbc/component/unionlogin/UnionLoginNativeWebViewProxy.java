/*
 * Exposes bridge methods to page JavaScript and turns them into activity actions. Navigation calls
 * finish the hosting activity, while indicator and login calls are packed into Messages and sent
 * to the Handler passed in at construction. That Handler belongs to the activity and does the UI
 * work and the result handoff, so the enum value placed in Message.obj is the contract between the
 * two sides. The target, QR and mall-integration overrides do nothing.
 */
package com.icbc.component.unionlogin;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.icbc.component.webview.CustomWebView;
import com.icbc.component.webview.NativeWebViewCoreProxy;

import java.util.HashMap;

/**
 * 负责处理前端js调用的函数
 *
 */
public class UnionLoginNativeWebViewProxy extends NativeWebViewCoreProxy {

    /**
     * Kept so every navigation bridge call can close the hosting activity.
     */
    private Activity mContext;
    /**
     * Receives every indicator and login message; it must be non-null, since each of those bridge
     * calls sends to it without a check.
     */
    private Handler extendHandler = null;

    /**
     * Placed in Message.obj to tell the receiving Handler which action to take.
     */
    public static enum HandleType {
        SHOW_INDICATOR, // 显示等待
        HIDE_INDICATOR, // 隐藏等待
        CUSTOM_PARAMS, // 自定义参数
    }

    /**
     * 构造函数
     *
     * @param mContext
     * @param mWebView
     * @param extendHandler
     */
    public UnionLoginNativeWebViewProxy(Activity mContext, CustomWebView mWebView, Handler extendHandler) {
        super(mContext, mWebView);
        this.mContext = mContext;
        this.extendHandler = extendHandler;
    }

    /**
     * 覆盖返回按钮监听
     */
    @Override
    @JavascriptInterface
    public void returnBack() {
        mContext.finish();
    }

    /**
     * 覆盖代理 改为关闭当前界面
     */
    @Override
    @JavascriptInterface
    public void returnMenu() {
        mContext.finish();
    }

    /**
     * 返回登录界面
     */
    @Override
    @JavascriptInterface
    public void returnLogin() {
        mContext.finish();
    }

    /**
     * 安全退出
     */
    @Override
    @JavascriptInterface
    public void safeExit() {
        mContext.finish();
    }

    /**
     * 返回至目标页面，此处不做处理
     *
     * @param target 目标链接
     */
    @Override
    public void returnToTarget(String target) {
    }

    /**
     * 返回至目标页面，此处不做处理
     *
     * @param target         目标链接
     * @param forceLoginFlag 是否强制登陆
     */
    @Override
    public void returnToTarget(String target, String forceLoginFlag) {
    }

    /**
     * 返回至目标页面，此处不做处理
     *
     * @param target         目标链接
     * @param forceLoginFlag 是否强制登陆
     */
    @Override
    public void returnToTarget(String target, String forceLoginFlag, String params) {
    }

    /**
     * 在扩展的Hanlder中显示等待条
     */
    @Override
    @JavascriptInterface
    public void showIndicator() {
        // JavaScript-interface methods are called off the UI thread, so the request is handed to
        // the Handler instead of touching views here.
        Message msg = Message.obtain();
        msg.obj = HandleType.SHOW_INDICATOR;
        extendHandler.sendMessage(msg);
    }

    /**
     * 在扩展的Hanlder中隐藏等待条
     */
    @Override
    @JavascriptInterface
    public void hideIndicator() {
        Message msg = Message.obtain();
        msg.obj = HandleType.HIDE_INDICATOR;
        extendHandler.sendMessage(msg);
    }

    /**
     * 扫描二维码，此处不做处理
     *
     * @param resultparams
     */
    @Override
    public void scanQRCode(final String resultparams) {

    }

    /**
     * 注册登录回调接口
     *
     * @param resultparams
     */
    @Override
    @JavascriptInterface
    public void regLogin(String resultparams) {
        Log.e("regLogin ", "enter");
        // Stays null if the JSON cannot be parsed, and that null is still sent on, so a parse
        // failure still ends the login with a null map.
        HashMap<String, String> params = null;
        try {
            params = JSONObject.parseObject(resultparams,
                    new TypeReference<HashMap<String, String>>() {
                    });
            String cisNumber = params.get("CISNumber");
        } catch (Exception e) {

        }
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        // HashMap is Serializable, and the key customparams is what the activity copies unchanged
        // into its result Intent.
        bundle.putSerializable("customparams", params);
        msg.setData(bundle);
        msg.obj = HandleType.CUSTOM_PARAMS;
        extendHandler.sendMessage(msg);
    }

    @Override
    public void returnToEmallIntegrate() {

    }

}
