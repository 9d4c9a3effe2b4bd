/*
 * Bridges a page's prompt() calls to native features and runs an on-screen keyboard whose typed
 * text is held natively rather than in the page. onJsPrompt dispatches on the prompt message. Some
 * messages become broadcasts, showKeyBoardButton stores the keyboard labels, callsoftKeyBoard
 * opens the keyboard for one of four field slots, and getEncryptString hands back a slot's
 * collected text. Key presses arrive later on m_oHandler as KEY_DOWN messages, and processKeyDown
 * updates the per-slot buffers and pushes the shown text back through javascript: URLs.
 * callsoftKeyBoard sets m_sEncryptKey, which decides how processKeyDown records and shows keys.
 */
package com.icbc.ui.fragemnt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.icbc.bean.NativeWebviewCommonProxy;
import com.icbc.component.webview.CustomWebChromeClient;
import com.icbc.utils.LogUtils;
import com.microsoft.Encrypt;
import com.microsoft.RSA;
import com.utils.TransferData;
import com.utils.safeHandle;
import com.utils.serviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;

public class MyWebChromeClient extends CustomWebChromeClient {
    private Handler m_oHandler = null;
    /**
     * The only msg.what value that onMessage acts on; any other message is ignored.
     */
    private final int KEY_DOWN = 0x0001;
    private String exitText;
    private String closeText;
    private boolean callSys;
    /**
     * Slot index of the latest key event, taken from msg.arg1; it indexes m_saEncryptStrs,
     * m_saCurrentStrs and m_iaMaxLens together.
     */
    private int m_iSendId = 0;
    /**
     * Raw typed content per slot, read by getEncryptString; entries start null and are appended to
     * by processKeyDown.
     */
    private String[] m_saEncryptStrs = null;
    /**
     * Per-slot length limit, compared against the shown text length in m_saCurrentStrs, not
     * against the raw content.
     */
    private int m_iaMaxLens[] = null;
    /**
     * Text shown in the page for each slot, bullets or plain characters; entries start empty so
     * length() is always safe to call.
     */
    private String[] m_saCurrentStrs = null;
    private String m_sEncryptKey = null;
    /**
     * One type digit per accepted key, in typing order; getTypes classifies it when the keyboard
     * exits, after which it is emptied.
     */
    private String m_sTypeStr = null;
    /**
     * Set from td.m_iX when the keyboard exits and passed to the next showSoftKeyBoard call.
     */
    private boolean m_IsDisplay = false;

    private Context context;
    private WebView webView;
    private NativeWebviewCommonProxy nativeWebviewCommonProxy;

    public MyWebChromeClient(Activity context, WebView webView, NativeWebviewCommonProxy nativeWebviewCommonProxy) {
        super(context, nativeWebviewCommonProxy);
        this.nativeWebviewCommonProxy = nativeWebviewCommonProxy;
        this.context = context;
        this.webView = webView;

        // Four slots, so a sendId from the page must be 0..3; any other index throws, and
        // onJsPrompt's catch answers the prompt with an empty confirm.
        m_saEncryptStrs = new String[4];
        m_iaMaxLens = new int[4];
        m_iaMaxLens[0] = 30;
        m_iaMaxLens[1] = 30;
        m_iaMaxLens[2] = 30;
        m_iaMaxLens[3] = 30;
        m_saCurrentStrs = new String[4];
        m_saCurrentStrs[0] = new String();
        m_saCurrentStrs[1] = new String();
        m_saCurrentStrs[2] = new String();
        m_saCurrentStrs[3] = new String();

        // The handler must exist before callsoftKeyBoard, because it is passed to showSoftKeyBoard
        // to receive key events; a no-argument Handler binds to the constructing thread's looper.
        createHandler();
        try {
            // Copies the bundled data.ini asset into the app files directory only when no copy
            // exists there yet; any failure is swallowed so construction still completes.
            File file = context.getFilesDir();
            String path = file.getAbsolutePath();
            path = path + "/data.ini";

            File f = new File(path);
            if (!f.exists()) {
                InputStream is = context.getAssets().open("data.ini");
                byte[] data = new byte[is.available()];
                is.read(data);
                is.close();

                FileOutputStream os = new FileOutputStream(f);
                os.write(data);
                os.flush();
                os.close();
            }
        } catch (Exception ee) {
            ee.getMessage();
        }
    }

    /**
     * 发送广播
     */
    public void sendBroadCast(String action, String hrefurl) {
        // The broadcast's action is the prompt message itself, and the URL or filter value travels
        // in the "hrefurl" extra.
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("hrefurl", hrefurl);
        context.sendBroadcast(intent);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        LogUtils.e("onJsPrompt", message);
        // These broadcast messages are not in the list checked below, so after broadcasting they
        // still fall through to super.onJsPrompt.
        if (message.equals("showJsonFilterButton")
                || message.equals("showSearchButton")) {//显示和隐藏搜索按钮
            sendBroadCast(message, "");
        } else if (message.equals("getSearchFilter")) {
            sendBroadCast(message, defaultValue);
        } else if (message.equals("getCatrgoryTitle")) {
            sendBroadCast(message, defaultValue);
        }
        boolean prompt = false;
        if (message.equals("showKeyBoardButton") || message.equals("callsoftKeyBoard")
                || message.equals("getEncryptString") || message.equals("callPhoneSysType")
                || message.equals("executeNativeRequest")) {
            try {
                if (message.equals("showKeyBoardButton")) {
                    // defaultValue is "exitText;closeText;flag", for example "A;B;0" gives
                    // exitText "A", closeText "B", callSys false; any flag other than "0" sets
                    // callSys true, and fewer than three parts throws into the catch.
                    String[] textArry = defaultValue.split(";");
                    exitText = textArry[0];
                    closeText = textArry[1];
                    callSys = textArry[2].equals("0") ? false : true;
                } else if (message.equals("callsoftKeyBoard")) {
                    try {
                        // Sends the keyboard height and the display height minus 45 to the page
                        // before defaultValue is checked; a failure here is only logged and the
                        // keyboard still opens.
                        String loadStr = "javascript:sendSoftKeyBoardHeight('" + serviceUtils.getKeyBoardHeight(context) + "','" + String.valueOf(((Activity) context).getWindowManager().getDefaultDisplay().getHeight() - 45) + "')";
                        webView.loadUrl(loadStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    serviceUtils.setBindActivity(true);
                    serviceUtils.setCallParent((Activity) context);
                    // defaultValue is "sendId;orders", for example "1;0,1,1"; anything other than
                    // exactly two parts returns true without calling confirm.
                    String[] textArry = defaultValue.split(";");
                    if (textArry.length != 2) {
                        prompt = true;
                        return prompt;
                    }
                    int sendId = Integer.parseInt(textArry[0]);
                    String key = "123456";
                    String ordersStr = textArry[1];

                    if (TextUtils.isEmpty(key) || sendId < 0) {
                        prompt = true;
                        return prompt;
                    }

                    // Three flags parsed from a comma list: "0,1,1" gives {false, true, true}; a
                    // list without exactly three items leaves every flag false, and a non-numeric
                    // item throws into the catch.
                    boolean[] orders = new boolean[3];
                    orders[0] = false;
                    orders[1] = false;
                    orders[2] = false;
                    if (!TextUtils.isEmpty(ordersStr)) {
                        String[] strs = ordersStr.split(",");
                        if (strs.length == 3) {
                            if (Integer.parseInt(strs[0]) == 1) {
                                orders[0] = false;
                            }
                            if (Integer.parseInt(strs[1]) == 1) {
                                orders[1] = true;
                            }
                            if (Integer.parseInt(strs[2]) == 1) {
                                orders[2] = true;
                            }
                        }
                    }

                    // A non-empty m_sEncryptKey makes processKeyDown append bullets instead of the
                    // typed characters.
                    m_sEncryptKey = null;
                    m_sEncryptKey = new String(key);
                    // Reopening the keyboard empties a slot that already holds content; a null
                    // entry stays null, and processKeyDown handles that case.
                    if (m_saEncryptStrs[sendId] != null) {
                        m_saEncryptStrs[sendId] = "";
                    }

                    serviceUtils.showSoftKeyBoard(context, m_oHandler, key, sendId, m_iaMaxLens[sendId], null,
                            orders, true, m_IsDisplay, 1, exitText, closeText, true, callSys);
                } else if (message.equals("getEncryptString")) {
                    // Returns the slot's raw content; when the native library is loaded, it
                    // instead returns JSON with that content RSA-encrypted as loginPasswd plus the
                    // two rule strings, and an empty slot gives an empty loginPasswd.
                    int sendId = Integer.parseInt(defaultValue);
                    String enCode = m_saEncryptStrs[sendId];
                    if (safeHandle.getLoadLibraryState()) {
                        String changeRule = Encrypt.getCRuleAndVersion();
                        String rule = Encrypt.getRule();
                        Cipher cipher = (Cipher) Encrypt.getRsaCipher();
                        int keylen = Encrypt.getRsaKeyLen();
                        String rsaCode = "";
                        if (!TextUtils.isEmpty(enCode)) {
                            rsaCode = RSA.encrypt(enCode, cipher, keylen);
                        }
                        enCode = "{\"loginPasswd\":\"" + rsaCode + "\",\"changeRule\":\"" + changeRule + "\",\"rule\":\"" + rule + "\"}";
                    }
                    result.confirm(enCode);
                    prompt = true;
                    return prompt;
                } else if (message.equals("callPhoneSysType")) {
                    // The page receives "model,Android release", for example "M,Android 11" for
                    // model M on release 11.
                    result.confirm(Build.MODEL + ",Android " + Build.VERSION.RELEASE);
                    prompt = true;
                    return prompt;
                } else if (message.equals("executeNativeRequest")) {
                    nativeWebviewCommonProxy.executeNativeRequest(defaultValue);
                }
            } catch (Exception e) {
                // Any parse or index failure still answers the prompt, so the page's prompt() call
                // returns an empty value.
                result.confirm();
                prompt = true;
                return prompt;
            }
            // showKeyBoardButton, callsoftKeyBoard and executeNativeRequest all end up here with
            // an empty confirm and a handled result.
            result.confirm();
            prompt = true;
        } else {
            prompt = super.onJsPrompt(view, url, message, defaultValue, result);
        }

        return prompt;
    }


    /**
     * Creates the handler once and reuses it afterwards, so the result is true on every call after
     * the first.
     */
    private boolean createHandler() {
        boolean suc = false;
        if (m_oHandler == null) {
            m_oHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    onMessage(msg);
                }
            };
        }
        if (m_oHandler != null) {
            suc = true;
        }
        return suc;
    }

    /**
     * 消息处理
     *
     * @param msg 消息参数
     */
    private void onMessage(Message msg) {
        switch (msg.what) {
            case KEY_DOWN: {
                m_iSendId = msg.arg1;
                TransferData tempData = (TransferData) msg.obj;
                processKeyDown(tempData);
                break;
            }
        }
    }

    /**
     * 处理按下键盘按键事件
     *
     * @param td 请求参数
     */
    private boolean processKeyDown(TransferData td) {
        // Handles three kinds of key: the exit keys, the switch to the system input method, and
        // everything else as a typed character or the backspace key 退格; returns false when the key
        // is ignored.
        String content = td.m_sContent;
        int type = td.m_iType;

        if (TextUtils.isEmpty(content))
            return false;

        if (content.equals("退出") || content.equals("三角退出") || content.equals("空白退出")) {
            serviceUtils.hideSoftKeyBoard();
            // For exit keys m_iX is a display flag, 1 meaning true; in the backspace path below it
            // is instead a count of raw characters to remove.
            if (td.m_iX == 1) {
                m_IsDisplay = true;
            } else {
                m_IsDisplay = false;
            }
            try {
                // The page first gets changeLayer('0'), then checkValiCallBack with the getTypes
                // result; m_sTypeStr is only cleared afterwards, so the classification must run
                // before the reset.
                String loadStr = "javascript:changeLayer('" + 0 + "')";
                webView.loadUrl(loadStr);
                String returndata = "javascript:checkValiCallBack('" + getTypes() + "')";
                webView.loadUrl(returndata);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (m_sTypeStr != null) {
                m_sTypeStr = "";
            }
        } else if (content.equals("切换系统输入法")) {
            serviceUtils.hideSoftKeyBoard();
            if (m_sTypeStr != null) {
                m_sTypeStr = "";
            }
            // The custom keyboard is hidden at once, and the system keyboard is toggled 500 ms
            // later on a Timer thread; the page's field for this slot is then blanked and told to
            // switch.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) ((Activity) context).getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 500);
            String str = "";
            String loadStr = "javascript:setText('" + m_iSendId + "','" + str + "')";
            webView.loadUrl(loadStr);
            loadStr = "javascript:changeToSystemKeyBoard('" + m_iSendId + "')";
            webView.loadUrl(loadStr);
        } else {
            // These guards ensure m_iSendId is a valid index into all three per-slot arrays before
            // any of them is read.
            if (m_saEncryptStrs == null) {
                return false;
            }
            if (m_iSendId < 0 || m_iSendId >= m_saEncryptStrs.length) {
                return false;
            }
            if (m_saCurrentStrs == null) {
                return false;
            }
            if (m_iSendId >= m_saCurrentStrs.length) {
                return false;
            }
            if (m_iaMaxLens == null) {
                return false;
            }
            if (m_iSendId >= m_iaMaxLens.length) {
                return false;
            }

            if (m_sTypeStr == null) {
                m_sTypeStr = new String();
            }

            // When the raw content is empty, the shown text and the page field are reset as well,
            // so the two stay in step.
            if (TextUtils.isEmpty(m_saEncryptStrs[m_iSendId])) {
                m_saCurrentStrs[m_iSendId] = "";
                String loadStr = "javascript:setText('" + m_iSendId + "','')";
                webView.loadUrl(loadStr);
            }
            if (!TextUtils.isEmpty(m_sEncryptKey)) {
                String str = m_saCurrentStrs[m_iSendId];
                // Backspace is always allowed; other keys are refused once the shown text reaches
                // the limit, for example 30 bullets for a limit of 30.
                if (!content.equals("退格") && m_iaMaxLens[m_iSendId] <= str.length()) {
                    return false;
                }

                if (safeHandle.getLoadLibraryState()) {
                    if (content.equals("退格")) {
                        if (str.length() > 0) {
                            // Removes td.m_iX raw characters but only one bullet and one type
                            // digit, since one key may add several raw characters; raw "abc" with
                            // m_iX 2 leaves "a".
                            m_saEncryptStrs[m_iSendId] = m_saEncryptStrs[m_iSendId].substring(0, (int) (m_saEncryptStrs[m_iSendId].length() - td.m_iX));
                            str = str.substring(0, str.length() - 1);
                            m_sTypeStr = m_sTypeStr.substring(0, m_sTypeStr.length() - 1);
                        }
                    } else {
                        if (m_saEncryptStrs[m_iSendId] == null) {
                            m_saEncryptStrs[m_iSendId] = new String(content);
                        } else {
                            m_saEncryptStrs[m_iSendId] = new StringBuilder().append(m_saEncryptStrs[m_iSendId]).append(content).toString();
                        }
                        // Each accepted key adds exactly one bullet and one type digit, whatever
                        // the length of its content.
                        str = new StringBuilder().append(str).append("•").toString();
                        m_sTypeStr = new StringBuilder().append(m_sTypeStr).append(type).toString();
                    }
                    m_saCurrentStrs[m_iSendId] = str;
                } else {
                    // Without the native library, each backspace removes exactly one raw
                    // character, one bullet and one type digit.
                    if (m_saEncryptStrs[m_iSendId] == null) {
                        m_saEncryptStrs[m_iSendId] = new String();
                    }
                    if (content.equals("退格") && m_saEncryptStrs[m_iSendId].length() > 0) {
                        if (!TextUtils.isEmpty(m_saEncryptStrs[m_iSendId])) {
                            m_saEncryptStrs[m_iSendId] = m_saEncryptStrs[m_iSendId].substring(0, m_saEncryptStrs[m_iSendId].length() - 1);
                            str = str.substring(0, str.length() - 1);
                            m_sTypeStr = m_sTypeStr.substring(0, m_sTypeStr.length() - 1);
                        }
                    } else if (!content.equals("退格")) {
                        m_saEncryptStrs[m_iSendId] = new StringBuilder().append(m_saEncryptStrs[m_iSendId]).append(content).toString();
                        str = new StringBuilder().append(str).append("•").toString();
                        m_sTypeStr = new StringBuilder().append(m_sTypeStr).append(type).toString();
                    }
                    m_saCurrentStrs[m_iSendId] = str;
                }
                String str1 = new StringBuilder().append(str).toString();
                // Pushes the shown text for this slot into the page through setText.
                String loadStr = "javascript:setText('" + m_iSendId + "','" + str1 + "')";
                webView.loadUrl(loadStr);
            } else {
                // With no key set, the typed characters themselves are shown and stored in
                // m_saCurrentStrs only.
                String str = m_saCurrentStrs[m_iSendId];

                if (!content.equals("退格") && m_iaMaxLens[m_iSendId] <= str.length()) {
                    return false;
                }
                if (content.equals("退格") && str.length() > 0) {
                    str = str.substring(0, str.length() - 1);
                    m_sTypeStr = m_sTypeStr.substring(0, m_sTypeStr.length() - 1);
                } else if (!content.equals("退格")) {
                    str = new StringBuilder().append(str).append(content).toString();
                    m_sTypeStr = new StringBuilder().append(m_sTypeStr).append(type).toString();
                }
                m_saCurrentStrs[m_iSendId] = str;
                String str1 = new StringBuilder().append(str).toString();
                String loadStr = "javascript:setText('" + m_iSendId + "','" + str1 + "')";
                webView.loadUrl(loadStr);
            }
        }

        return true;
    }

    /**
     * Counts the digits '1' to '4' in m_sTypeStr and maps the mix to a code: -1 if empty, 1 only
     * '1', 2 only '2' or '3', 3 only '4', 4 '1' with '4', 5 '2' or '3' with '4', and 0 when '1'
     * appears with '2' or '3'. For example "1124" gives one '2' with '1', so 0. Other characters
     * are ignored, so a string holding none of these digits gives -1.
     */
    private int getTypes() {
        int type = -1;
        if (TextUtils.isEmpty(m_sTypeStr)) {
            return type;
        } else {
            int len = m_sTypeStr.length();
            int countShu = 0;
            int countB = 0;
            int countS = 0;
            int countF = 0;
            for (int index = 0; index < len; index++) {
                int chr = m_sTypeStr.charAt(index);
                if (chr == 0x31) {
                    countShu++;
                } else if (chr == 0x32) {
                    countB++;
                } else if (chr == 0x33) {
                    countS++;
                } else if (chr == 0x34) {
                    countF++;
                }
            }
            if (countShu != 0 && countB == 0 && countS == 0 && countF == 0) {
                return 1;
            } else if ((countB != 0 || countS != 0) && countShu == 0 && countF == 0) {
                return 2;
            } else if (countF != 0 && countB == 0 && countS == 0 && countShu == 0) {
                return 3;
            } else if (countShu != 0 && countB == 0 && countS == 0 && countF != 0) {
                return 4;
            } else if ((countB != 0 || countS != 0) && countShu == 0 && countF != 0) {
                return 5;
            } else if (countShu != 0 && (countB != 0 || countS != 0)) {
                return 0;
            }
        }
        return type;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Only delegates to the parent and adds nothing.
        super.onProgressChanged(view, newProgress);
    }

}
