/*
 * Carries out portal page requests on the native side, holding the hosting BaseActivity and its
 * WebView. Some methods return data to the page by loading a javascript: URL into the WebView.
 * Others start other activities or apps, or set the activity's result and finish it.
 */
package com.icbc.im.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.icbc.im.service.ICBCLaunchAppServices;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.utils.ICBCHttpClientUtil;
import com.icbc.im.utils.ICBCLogUtil;
import com.icbc.im.utils.android.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 门户页面请求的原生处理接口。
 */
public class NativeWebViewPortalRequestProxy {


    private WebView webView;
    private Handler injectHandler;


    private BaseActivity thisActivity;

    public NativeWebViewPortalRequestProxy(BaseActivity activity, WebView webview, Handler injectHandler) {
        this.thisActivity = activity;
        this.webView = webview;
        this.injectHandler = injectHandler;

    }

    /**
     * 获取JSON代码
     *
     * @param url              请求地址，通过ICBCHttpClientUtil获取JSON数据
     * @param invokeFuntion    回调方法
     */
    public void getJsonData(final String url, final String invokeFuntion) {
        // Runs the fetch on the calling thread and waits for its text.
        String jsonData = ICBCHttpClientUtil.getJsonData(url);
        // toJSONString turns the text into a quoted, escaped JSON string, so the page function
        // receives the body as one string argument; for example, {"a":1} is passed as "{\"a\":1}".
        webView.loadUrl("javascript:" + invokeFuntion + "(" + JSONObject.toJSONString(jsonData) + ")");
    }

    /**
     * 支付接口
     */
    public void submitOrder(final String interfaceName, final String interfaceVersion, final String tranData, final String merSignMsg, final String merCert, final String clientType) {
    }

    public void saveThirdApp(final String param) {
        try {
            // param is a JSON object of strings. A parse failure is logged by the outer catch, and
            // nothing else happens.
            HashMap<String, String> map = JSONObject.parseObject(param, HashMap.class);
            String id = "third_" + map.get("id");  //将id标记为第三方应用
            String appType = map.get("appType");        //应用类型
            String appName = map.get("appName");
            String appIdentifier = map.get("appIdentifier");
            final String appUrl = map.get("appUrl");              //网址
            String appIconUrl = map.get("appIconUrl");  //应用图标URL

            // Only appType "app", in any letter case, is acted on; other types are parsed and
            // ignored.
            if ("app".equalsIgnoreCase(appType)) {
                try {
                    // When the host is a WebViewActivity and appName matches this one value, no
                    // app is launched.
                    if (thisActivity instanceof WebViewActivity && "com.icbc.emallmobile".equals(appName)) {    //该应用不另行启动
                        WebViewActivity webViewActivity = (WebViewActivity) thisActivity;
                    } else {
                        // Launch failures, such as missing fields, show a toast instead of
                        // reaching the outer catch.
                        ICBCLaunchAppServices launchAppServices = new ICBCLaunchAppServices(thisActivity, appName, appIdentifier, appUrl);
                        launchAppServices.launchApp();
                    }
                } catch (Exception e) {
                    System.out.println(e);
                    ToastUtils.showtoast(thisActivity, "应用信息不完整，启动失败");
                }
            }


        } catch (Exception e) {
            ICBCLogUtil.log(e);
        }
    }

    public void callPhoneNumber(final String phoneNumber) {
        try {
            Uri uri = Uri.parse("tel:" + phoneNumber);
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            // Any exception, such as having no dialer, is ignored.
            Intent phoneIntent = new Intent("android.intent.action.DIAL", uri);
            thisActivity.startActivity(phoneIntent);
        } catch (Exception e) {

        }
    }

    //浏览器打开网页
    public void browseExternalURL(final String url) {
        try {
            Uri uri = Uri.parse(url);
            // ACTION_VIEW lets the system pick an app for the URI's scheme. A failure, such as no
            // app that handles it, is logged.
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            thisActivity.startActivity(intent);
        } catch (Exception e) {
            ICBCLogUtil.log(e);
        }
    }

    public void savePicToAlbum(final String picURL) {

    }

    public void merLogin(final String param) {

    }

    /**
     * 处理网页发起的原生请求
     *
     * @param param returnMenu=1[设置结果并关闭当前页面]，returnMenu=2[关闭当前页面]
     */
    public void executeNativeRequest(final String param) {

        // null or empty input does nothing.
        if (param != null && !"".equalsIgnoreCase(param)) {

            // param is a list of key=value tokens separated by &.
            ArrayList<String> divArray = new ArrayList<String>(
                    Arrays.asList(param.split("&")));

            // returnMenu is matched only as the first token: "returnMenu=1&a=b" sets RESULT_OK and
            // finishes, while "a=b&returnMenu=1" does not.
            if ("returnMenu=1".equals(divArray.get(0))) {
                thisActivity.setResult(Activity.RESULT_OK);
                thisActivity.finish();
            } else if ("returnMenu=2".equals(divArray.get(0))) {
                thisActivity.finish();
            } else if (divArray.contains("InjectToApp=1")) {
            } else if (divArray.contains("enterEReg=1")) {

            }
        }

    }


    /**
     * Calls the page function named by a callscript=name token, with no arguments. If several such
     * tokens appear, the last one wins.
     */
    private void callJavaScript(ArrayList<String> divArray) {

        String jsfunction = "";
        for (String md : divArray) {
            String[] temp = md.split("=");
            if ("callscript".equals(temp[0])) {
                jsfunction = temp[1];
            }
        }
        if (!"".equals(jsfunction)) {
            webView.loadUrl("javascript:" + jsfunction + "()");// 进行js调用
        }
    }
}
