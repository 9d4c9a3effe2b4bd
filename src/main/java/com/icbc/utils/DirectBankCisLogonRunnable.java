/*
 * Downloads a logon reply from a URL on whichever thread runs it, parses the XML into nested maps,
 * and reports the outcome to the given Handler; some outcomes also open the direct-bank web view
 * activity. The reply's "opdata" map picks the branch in a fixed order: an "iPhoneFlag" entry
 * first, then a "clientFlag" of "2", then a "SuccessFlag" of "1", then a "clientFlag" of "88" or
 * "99". Each accepted branch copies session values from the reply into UserSessionInfo and sets
 * login type "1" before it starts any activity. Any other outcome, and any exception not caught by
 * an inner try, ends in message 1014.
 */
package com.icbc.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.androidquery.util.AQUtility;
import com.icbc.application.UserSessionInfo;
import com.icbc.ui.activiy.WebViewForDirectBankActivity;
import com.icbc.ui.activiy.WebViewForDirectBankActivityForIntegrate;

import java.util.HashMap;

/**
 * 用于直销银行CIS登录时获取sessionId
 *
 */
class DirectBankCisLogonRunnable implements Runnable {

    /**
     * Runs the whole CIS logon reply handling. A null or empty download is reported to the
     * handler as 1014.
     */
    private final String url;
    /**
     * Receives only empty messages whose what value is 999, 1013 or 1014. A run normally sends one
     * message. In the 88/99 branch, 999 is sent before startActivity, so an exception from that
     * call also adds 1014 from the outer catch.
     */
    private final Handler handler;
    /**
     * Used only to build the Intents and call startActivity.
     */
    private final Context context;

    /**
     * Stores the arguments only; the download happens when run() executes.
     */
    DirectBankCisLogonRunnable(String url, Handler handler, Context context) {
        this.url = url;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void run() {
        // Null or zero-length bytes skip parsing and fall to the final else, which sends 1014.
        byte[] data = Util.getHtmlByteArray(url);
        if (data != null && data.length > 0) {
            // Decodes the bytes with the platform default charset; the XML is parsed from this
            // string.
            String result = new String(data);
            LogUtils.i("LOGIN", "result:" + result);
            try {
                // The result is read as a map holding "opdata" and "parameter" submaps. If either
                // is missing, the get calls below throw NullPointerException, and the outer catch
                // reports 1014.
                HashMap cbkparams = ICBCXMLParserUtil
                        .HashMapFromXML(result);
                HashMap opdata = (HashMap) cbkparams.get("opdata");

                // When "iPhoneFlag" is present, it decides the branch alone; SuccessFlag and
                // clientFlag are then never read.
                if (opdata.get("iPhoneFlag") != null) {

                    String iPhoneFlag = (String) opdata.get("iPhoneFlag");

                    // The empty defaults stay when an optional field is absent, so UserSessionInfo
                    // always receives all four keys.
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
                        wapVersion = parameter.get("wapVersion")
                                .toString();
                    }
                    if (parameter.get("dse_pageId") != null) {
                        dse_pageId = parameter.get("dse_pageId")
                                .toString();
                    }

                    // 初始化参数红２
                    if (parameter.get("dse_sessionId") != null) {
                        sessionId = parameter.get("dse_sessionId")
                                .toString();
                    } else {
                        // Returns before the update below, so a reply without a session id leaves
                        // UserSessionInfo unchanged and opens nothing.
                        handler.sendEmptyMessage(1014);
                        return;
                    }

                    // 初始化参数绿
                    HashMap<String, String> loginMap = new HashMap<String, String>();
                    loginMap.put("dse_sessionId", sessionId);
                    loginMap.put("dse_applicationId", dse_applicationId);
                    loginMap.put("wapVersion", wapVersion);
                    loginMap.put("dse_pageId", dse_pageId);
                    // Runs before any branch below starts an activity; the 1014 paths above never
                    // reach it.
                    UserSessionInfo.update(loginMap);

                    // 设置保存的登录方式为直销登录
                    UserSessionInfo.getInstance().setLoginType(
                            "1");

                    // Flag "6" opens a fixed initial-password-change operation, while "7" and "8"
                    // forward the server's "param" entry. Any other value only sends 999. If
                    // iPhoneFlag is not a String, the cast above throws before the session update,
                    // and 1014 is sent.
                    if (iPhoneFlag.equals("6")) {// 默认密码验证
                        // Static flag read by the integrate activity; it is set before
                        // startActivity so the new instance sees true.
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
                        // When "param" is absent the intent carries no extra at all, whereas the
                        // 88/99 branch puts the value unchecked.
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
                    // Empty defaults keep the equals calls below from failing when a flag is
                    // missing. For example, a reply with neither flag passes every test and
                    // reaches the last else, which sends 1014.
                    String SuccessFlag = "";
                    String clientFlag = "";

                    if (opdata.get("SuccessFlag") != null) {
                        SuccessFlag = (String) opdata.get("SuccessFlag");
                    }
                    if (opdata.get("clientFlag") != null) {
                        clientFlag = (String) opdata.get("clientFlag");
                    }

                    // Tested first, so clientFlag "2" sends 1013 even when SuccessFlag is "1".
                    if ("2".equals(clientFlag)) {
                        handler.sendEmptyMessage(1013);
                    } else {

                        // Tested before clientFlag "88"/"99". A reply with SuccessFlag "1" and
                        // clientFlag "88" takes this branch, which reads the session id from
                        // opdata "sessionid" rather than parameter "dse_sessionId".
                        if (SuccessFlag.equals("1")) {
                            // A failure in here, such as a missing "parameter" map, is caught by
                            // the inner catch, which logs a line and sends 1014 without reaching
                            // the outer stack trace.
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
                                    if (parameter
                                            .get("dse_applicationId") != null) {
                                        dse_applicationId = parameter
                                                .get("dse_applicationId")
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
                                    loginMap.put("dse_sessionId",
                                            sessionId);
                                    loginMap.put("dse_applicationId",
                                            dse_applicationId);
                                    loginMap.put("wapVersion",
                                            wapVersion);
                                    loginMap.put("dse_pageId",
                                            dse_pageId);
                                    UserSessionInfo.update(loginMap);

                                    // 设置保存的登录方式为直销登录
                                    UserSessionInfo.getInstance().setLoginType(
                                            "1");
                                    // 主账户为空时跳转到设置页面
                                    try {
                                        // The setup page opens only when the key exists and maps
                                        // to "". A key that maps to null makes equals throw, and
                                        // the catch below still sends 999. The "setAcctparam"
                                        // value is kept in Util's static field and also passed as
                                        // the intent extra.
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
                                        // The session is already stored at this point, so a
                                        // failure in the redirect step is reported as 999 rather
                                        // than 1014.
                                        handler.sendEmptyMessage(999);
                                    }

                                } else {
                                    handler.sendEmptyMessage(1014);
                                }

                            } catch (Exception e) {
                                handler.sendEmptyMessage(1014);
                                LogUtils.d("sessonId", "未取到WAP sessionID");
                            }
                        } else if ("88"
                                .equals(clientFlag)// 直销返回登录成功时的标识
                                || "99"
                                .equals(clientFlag)) {
                            HashMap parameter = (HashMap) cbkparams.get("parameter");
                            // In this branch the session id comes from parameter "dse_sessionId";
                            // without it nothing is stored and 1014 is sent.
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
                                    wapVersion = parameter
                                            .get("wapVersion")
                                            .toString();
                                }
                                if (parameter.get("dse_pageId") != null) {
                                    dse_pageId = parameter
                                            .get("dse_pageId")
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
                                    // The task runs 800 ms later and reads
                                    // Util.directMainAcctNumErrorJumpParams at that moment, not
                                    // when it is scheduled. It sets static fields on
                                    // WebViewForDirectBankActivity, not on the integrate activity
                                    // started below.
                                    AQUtility.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            WebViewForDirectBankActivity.handleDirectMainAcctFlag = true;
                                            WebViewForDirectBankActivity.directMainAcctNumErrorJumpParams = Util.directMainAcctNumErrorJumpParams;
                                        }
                                    }, 800);
                                }

                                // Sent before the activity starts, so an exception from
                                // startActivity leads to both 999 and 1014.
                                handler.sendEmptyMessage(999);

                                // This launch path sets the static flag to false, while every
                                // other launch sets it to true, so a true left by an earlier run
                                // does not carry over here.
                                WebViewForDirectBankActivityForIntegrate.isSetDefaultCount = false;

                                String param = (String) opdata.get("param");
                                Intent intent = new Intent(context,
                                        WebViewForDirectBankActivityForIntegrate.class);
                                // opdata "param" may be null; it is put as the extra without a
                                // check.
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
                // Catches parse errors, missing maps and bad casts anywhere above that no inner
                // try handles.
                handler.sendEmptyMessage(1014);
                e.printStackTrace();
            }
        } else {
            handler.sendEmptyMessage(1014);
        }
    }
}
