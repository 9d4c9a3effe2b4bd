/*
 * Handles the HTTP reply to a direct-bank login made through the async-http library, using the
 * same branch logic as the CIS logon runnable. It parses the XML body into maps, picks a branch
 * from the "opdata" flags, stores session values in UserSessionInfo, may open the integrate web
 * view, and reports 999, 1013 or 1014 to a Handler. On success the library's byte-array callback
 * decodes the body and delegates to the String overload. onFailure always sends 1014. Session
 * values are stored before any activity is started, and exceptions not caught by an inner try
 * become 1014.
 */
package com.icbc.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.androidquery.util.AQUtility;
import com.icbc.application.UserSessionInfo;
import com.icbc.ui.activiy.WebViewForDirectBankActivity;
import com.icbc.ui.activiy.WebViewForDirectBankActivityForIntegrate;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * 直销银行登录对应逻辑
 *
 */
class DirectBankLoginResponseHandler extends AsyncHttpResponseHandler {

    /**
     * Target of every result message; the what value alone carries the outcome.
     */
    private final Handler handler;
    /**
     * Used only to build Intents and start WebViewForDirectBankActivityForIntegrate.
     */
    private final Context context;

    DirectBankLoginResponseHandler(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void onSuccess(String result) {
        // Logs the whole reply body, including the session values it carries.
        LogUtils.i("LOGIN", "result:" + result);
        try {
            // Unlike the runnable, this path has no empty check, so an empty body goes straight to
            // the parser. An exception raised by the parser or by the missing maps ends in the
            // outer catch with 1014.
            HashMap cbkparams = ICBCXMLParserUtil
                    .HashMapFromXML(result);
            HashMap opdata = (HashMap) cbkparams.get("opdata");

            // When "iPhoneFlag" is present, it decides the branch alone, and SuccessFlag and
            // clientFlag are ignored.
            if (opdata.get("iPhoneFlag") != null) {

                String iPhoneFlag = (String) opdata.get("iPhoneFlag");

                String dse_applicationId = "";
                String wapVersion = "";
                String dse_pageId = "";
                String sessionId = "";

                // 初始化参数红１
                HashMap parameter = (HashMap) cbkparams.get("parameter");
                if (parameter.get("dse_applicationId") != null) {
                    dse_applicationId = parameter
                            .get("dse_applicationId").toString();
                }
                if (parameter.get("wapVersion") != null) {
                    wapVersion = parameter.get("wapVersion").toString();
                }
                if (parameter.get("dse_pageId") != null) {
                    dse_pageId = parameter.get("dse_pageId").toString();
                }

                // 初始化参数红２
                if (parameter.get("dse_sessionId") != null) {
                    // The session id is required. Without it, the else below returns with 1014
                    // before UserSessionInfo is touched.
                    sessionId = parameter.get("dse_sessionId").toString();
                } else {
                    handler.sendEmptyMessage(1014);
                    return;
                }

                // 初始化参数绿
                HashMap<String, String> loginMap = new HashMap<String, String>();
                loginMap.put("dse_sessionId", sessionId);
                loginMap.put("dse_applicationId", dse_applicationId);
                loginMap.put("wapVersion", wapVersion);
                loginMap.put("dse_pageId", dse_pageId);
                // Written before any launch, so the stored session matches the reply whichever
                // iPhoneFlag branch follows.
                UserSessionInfo.update(loginMap);

                // 设置保存的登录方式为直销登录
                UserSessionInfo.getInstance().setLoginType(
                        "1");

                // Flag "6" uses a fixed operation string, while "7" and "8" forward opdata "param"
                // only when it is present. Any other value sends 999 and changes no screen.
                if (iPhoneFlag.equals("6")) {// 默认密码验证

                    WebViewForDirectBankActivityForIntegrate.isSetDefaultCount = true;

                    Intent intent = new Intent(context,
                            WebViewForDirectBankActivityForIntegrate.class);
                    String param = "dse_operationName=client_ChangeInitialPwdOp&pageMark=8";

                    intent.putExtra("param", param);

                    context.startActivity(intent);

                    handler.sendEmptyMessage(999);

                } else if (iPhoneFlag.equals("7")) {

                    WebViewForDirectBankActivityForIntegrate.isSetDefaultCount = true;

                    String param = (String) opdata.get("param");
                    Intent intent = new Intent(context,
                            WebViewForDirectBankActivityForIntegrate.class);
                    if (param != null) {
                        intent.putExtra("param", param);
                    }
                    context.startActivity(intent);

                    handler.sendEmptyMessage(999);
                } else if (iPhoneFlag.equals("8")) {

                    WebViewForDirectBankActivityForIntegrate.isSetDefaultCount = true;

                    String param = (String) opdata.get("param");
                    Intent intent = new Intent(context,
                            WebViewForDirectBankActivityForIntegrate.class);
                    if (param != null) {
                        intent.putExtra("param", param);
                    }
                    context.startActivity(intent);

                    handler.sendEmptyMessage(999);
                } else {
                    handler.sendEmptyMessage(999);
                }

            } else {
                // Defaults of "" let the equals calls run on replies that lack either flag; such a
                // reply ends in the last else with 1014.
                String SuccessFlag = "";
                String clientFlag = "";

                if (opdata.get("SuccessFlag") != null) {
                    SuccessFlag = (String) opdata.get("SuccessFlag");
                }
                if (opdata.get("clientFlag") != null) {
                    clientFlag = (String) opdata.get("clientFlag");
                }

                // Tested first, so clientFlag "2" sends 1013 whatever SuccessFlag holds.
                if ("2".equals(clientFlag)) {
                    handler.sendEmptyMessage(1013);
                } else {
                    // SuccessFlag "1" wins over clientFlag "88"/"99". This path takes the session
                    // id from opdata "sessionid" instead of parameter "dse_sessionId".
                    if (SuccessFlag.equals("1")) {
                        try {
                            if (opdata.get("sessionid") != null) {
                                String sessionId = opdata.get("sessionid")
                                        .toString();

                                String dse_applicationId = "";
                                String wapVersion = "";
                                String dse_pageId = "";

                                // 初始化参数红１
                                HashMap parameter = (HashMap) cbkparams
                                        .get("parameter");
                                if (parameter.get("dse_applicationId") != null) {
                                    dse_applicationId = parameter.get(
                                            "dse_applicationId")
                                            .toString();
                                }
                                if (parameter.get("wapVersion") != null) {
                                    wapVersion = parameter.get(
                                            "wapVersion").toString();
                                }
                                if (parameter.get("dse_pageId") != null) {
                                    dse_pageId = parameter.get(
                                            "dse_pageId").toString();
                                }

                                // 初始化参数绿
                                HashMap<String, String> loginMap = new HashMap<String, String>();
                                loginMap.put("dse_sessionId", sessionId);
                                loginMap.put("dse_applicationId",
                                        dse_applicationId);
                                loginMap.put("wapVersion", wapVersion);
                                loginMap.put("dse_pageId", dse_pageId);
                                UserSessionInfo.update(loginMap);

                                // 设置保存的登录方式为直销登录
                                UserSessionInfo.getInstance().setLoginType(
                                        "1");
                                // 主账户为空时跳转到设置页面
                                try {
                                    // The setup page opens only when the key exists with the value
                                    // "". An absent or non-empty value just sends 999. A null
                                    // value makes equals throw, and the catch below also sends
                                    // 999, because the session is already stored.
                                    if (opdata.containsKey("directMainAcctNum") && opdata.get("directMainAcctNum").equals("")) {
                                        Util.directMainAcctNumErrorJumpParams = (String) opdata.get("setAcctparam");

                                        WebViewForDirectBankActivityForIntegrate.isSetDefaultCount = true;
                                        Intent itet = new Intent(context,
                                                WebViewForDirectBankActivityForIntegrate.class);
                                        itet.putExtra("param", Util.directMainAcctNumErrorJumpParams);
                                        context.startActivity(itet);

                                        handler.sendEmptyMessage(999);
                                    } else {
                                        handler.sendEmptyMessage(999);
                                    }
                                } catch (Exception e) {
                                    handler.sendEmptyMessage(999);
                                }

                            } else {
                                handler.sendEmptyMessage(1014);
                            }

                        } catch (Exception e) {
                            // Failures inside this block report 1014 here, without the outer
                            // printStackTrace.
                            handler.sendEmptyMessage(1014);
                            LogUtils.d("sessonId", "未取到WAP sessionID");
                        }
                    } else if ("88"
                            .equals(clientFlag)// 直销返回登录成功时的标识
                            || "99"
                            .equals(clientFlag)) {
                        HashMap parameter = (HashMap) cbkparams.get("parameter");
                        if (parameter.get("dse_sessionId") != null) {
                            String sessionId = parameter.get(
                                    "dse_sessionId").toString();

                            String dse_applicationId = "";
                            String wapVersion = "";
                            String dse_pageId = "";

                            // 初始化参数红１
                            if (parameter.get("dse_applicationId") != null) {
                                dse_applicationId = parameter
                                        .get("dse_applicationId")
                                        .toString();
                            }
                            if (parameter.get("wapVersion") != null) {
                                wapVersion = parameter.get("wapVersion")
                                        .toString();
                            }
                            if (parameter.get("dse_pageId") != null) {
                                dse_pageId = parameter.get("dse_pageId")
                                        .toString();
                            }

                            // 初始化参数绿
                            HashMap<String, String> loginMap = new HashMap<String, String>();
                            loginMap.put("dse_sessionId", sessionId);
                            loginMap.put("dse_applicationId",
                                    dse_applicationId);
                            loginMap.put("wapVersion", wapVersion);
                            loginMap.put("dse_pageId", dse_pageId);
                            UserSessionInfo.update(loginMap);

                            // 设置保存的登录方式为直销登录
                            UserSessionInfo.getInstance().setLoginType(
                                    "1");

                            /**
                             * 本地读取直销账户是否正常，若不正常，则设置设置标识，无论是否正常，都要跳
                             */
                            if (!Util.isDirectMainAcctNormal(opdata)) {
                                // The task runs 800 ms later and copies
                                // Util.directMainAcctNumErrorJumpParams at that moment into static
                                // fields of WebViewForDirectBankActivity.
                                AQUtility.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        WebViewForDirectBankActivity.handleDirectMainAcctFlag = true;
                                        WebViewForDirectBankActivity.directMainAcctNumErrorJumpParams = Util.directMainAcctNumErrorJumpParams;
                                    }
                                }, 800);
                            }
                            // Sent before the activity starts, so an exception from startActivity
                            // leads to both 999 and 1014.
                            handler.sendEmptyMessage(999);

                            // Reset to false here, while the other launch paths set it to true. It
                            // is set before startActivity so the new activity reads the right
                            // value.
                            WebViewForDirectBankActivityForIntegrate.isSetDefaultCount = false;

                            String param = (String) opdata.get("param");
                            Intent intent = new Intent(context,
                                    WebViewForDirectBankActivityForIntegrate.class);
                            // A missing "param" is passed on as a null extra.
                            intent.putExtra("param", param);
                            context.startActivity(intent);

                        } else {
                            handler.sendEmptyMessage(1014);
                        }

                    } else {
                        handler.sendEmptyMessage(1014);
                    }
                }
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(1014);
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode , Header[] headers , byte[] responseBody , Throwable error) {
        // Every HTTP failure maps to 1014 whatever the status code, body or error, and nothing is
        // stored in UserSessionInfo.
        handler.sendEmptyMessage(1014);
        LogUtils.d("直销银行登录失败",
                "直销银行登录失败");
    }

    @Override
    public void onSuccess(int statusCode , Header[] headers , byte[] responseBody) {
        // Decodes the body with the platform default charset and reuses the String overload, so
        // both entry points share one parse path.
        onSuccess(new String(responseBody));
    }
}
