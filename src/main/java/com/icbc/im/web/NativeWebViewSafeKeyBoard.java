/*
 * Drives a password keyboard for password fields in a WebView. Key presses arrive as KEY_DOWN
 * messages on m_oHandler, carrying the field id and a TransferData. processKeyDown updates that
 * field's stored input and its row of asterisks, then pushes both to the page's
 * ICBCSafeKeyBoard.setText. When safeHandle reports the native library as loaded, the stored input
 * is RSA-encrypted with the cipher and rules from Encrypt before it is sent. Otherwise the stored
 * input itself is sent, with empty rule fields. State lives in three parallel arrays indexed by
 * field id, so ids 0 to 9 are accepted.
 */
package com.icbc.im.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.utils.android.ToastUtils;
import com.microsoft.Encrypt;
import com.microsoft.RSA;
import com.utils.TransferData;
import com.utils.safeHandle;
import com.utils.serviceUtils;

import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;

/**
 * 密码类键盘的相关操作类；
 * （1）由js接口直接触发；
 * （2）处理安全键盘的逻辑；
 */
public class NativeWebViewSafeKeyBoard {

    private WebView m_oWebView = null;
    // 按键消息
    private final int KEY_DOWN = 0x1;
    // 按键反馈的相关消息
    private final int ANIM_DOWN = 0x4;
    // 当前输入框的id
    private int m_iSendId = 0;
    // 密码类输入框已输入的内容
    private String[] m_saEncryptStrs = null;
    // 密码类输入框的最大长度限制
    private int[] m_iaMaxLens = null;
    // 密码类输入框实际显示的星号串
    private String[] m_saCurrentStrs = null;
    private String m_sEncryptKey = null;

    private String key = "123456";

    private BaseActivity context;

    /**
     * 回传给js的setText参数模板
     */
    private static String JSON_TEMPLATE = "{'id':'%1$s','displayStr':'%2$s','password':'%3$s','changeRule':'%4$s','rule':'%5$s'}";

    /**
     * Fills all ten slots with empty strings and a 100-character limit, so processKeyDown can
     * append to and measure a fresh field directly.
     */
    public NativeWebViewSafeKeyBoard(BaseActivity context, WebView webview) {

        m_oWebView = webview;
        this.context = context;

        // 初始化各输入框已输入的内容
        m_saEncryptStrs = new String[10];
        for (int i = 0; i < m_saEncryptStrs.length; i++) {
            m_saEncryptStrs[i] = "";
        }

        // 定义可输入的最大长度
        m_iaMaxLens = new int[10];
        for (int i = 0; i < m_iaMaxLens.length; i++) {
            m_iaMaxLens[i] = 100;
        }

        m_saCurrentStrs = new String[10];
        for (int i = 0; i < m_saCurrentStrs.length; i++) {
            m_saCurrentStrs[i] = "";
        }
    }

    public void callSoftKeyBoard(String defaultValue) {
    }

    public void callAmountKeyBoard() {
    }


    /**
     * HIDE_IMPLICIT_ONLY hides the system keyboard only if it was not shown by an explicit
     * request.
     */
    public void hideSystemKeyBoard() {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.m_oWebView.getWindowToken(),
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * messages are handled on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler m_oHandler = new Handler() {

        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            NativeWebViewSafeKeyBoard.this.onMessage(msg);
        }
    };

    private void onMessage(Message msg) {
        switch (msg.what) {

            case KEY_DOWN: {

                // The id must be set before processKeyDown runs, because it reads this field to
                // decide which input to edit.
                m_iSendId = msg.arg1;
                TransferData td = (TransferData) msg.obj;
                processKeyDown(td);
            }
            break;
            case ANIM_DOWN: {

                int iSwitchId = msg.arg1;
                // An arg1 of 1 means key-press feedback was switched on, and the toast tells the
                // user so.
                if (iSwitchId == 1) {
                    ToastUtils.toast("您已开启键盘按键反馈，按键点击后会有动态效果，请确保您在安全的环境中输入密码。");
                }
            }
            break;
        }
    }

    private boolean processKeyDown(TransferData td) {

        boolean bHandled = false;

        String sContent = td.m_sContent;
        String key = "";
        String rule = "";

        // An empty key label is ignored and reported as not handled.
        if (TextUtils.isEmpty(sContent)) {
            return bHandled;
        }

        // 退出键盘
        if (sContent.equals("退出") || sContent.equals("三角退出")
                || sContent.equals("空白退出")) {

            // Exit keys ask the page to restore its layout, then hide the password keyboard.
            String sBuf = "javascript:ICBCInitTools.restScreen(undefined,true);";
            m_oWebView.loadUrl(sBuf);
            serviceUtils.hideSoftKeyBoard();
            bHandled = true;
        } else if (sContent.equals("切换系统输入法")) {

            serviceUtils.hideSoftKeyBoard();
            // The system keyboard is shown 320 ms later on a Timer thread, after the password
            // keyboard has been hidden.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                public void run() {

                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(m_oWebView,
                            InputMethodManager.SHOW_IMPLICIT);
                }
            }, 320);

            String sBuf = "javascript:ICBCSafeKeyBoard.changeToSystemKeyBoard('"
                    + m_iSendId + "')";
            m_oWebView.loadUrl(sBuf);
            // Returns false even though the switch was carried out.
            return false;
        } else {

            // Ids outside 0 to 9 are dropped without updating anything.
            if (m_saEncryptStrs == null
                    || m_iSendId >= m_saEncryptStrs.length || m_iSendId < 0) {
                return bHandled;
            } else if (m_saCurrentStrs == null
                    || m_iSendId >= m_saCurrentStrs.length) {
                return bHandled;
            } else if (m_iaMaxLens == null || m_iSendId >= m_iaMaxLens.length) {
                return bHandled;
            } else if (TextUtils.isEmpty(m_saEncryptStrs[m_iSendId])) {

                // An empty stored input means the field is new or was reset, so the display is
                // cleared as well to keep the two in step.
                m_saCurrentStrs[m_iSendId] = "";
                String sBuf = "javascript:ICBCSafeKeyBoard.setText('"
                        + m_iSendId + "','')";
                m_oWebView.loadUrl(sBuf);
            }

            String sText = m_saCurrentStrs[m_iSendId];
            // Once the display reaches the limit, only 退格 still has an effect. With the default
            // limit of 100, the 101st character is ignored.
            if (!sContent.equals("退格")
                    && m_iaMaxLens[m_iSendId] <= sText.length()) {
                return bHandled;
            }

            key = "";
            rule = "";

            if (safeHandle.getLoadLibraryState()) {

                if (sContent.equals("退格")) {

                    if (sText.length() > 0) {

                        // Backspace removes td.m_iX characters from the stored input but only one
                        // asterisk from the display; for example, stored abcd with an m_iX of 2
                        // becomes ab.
                        m_saEncryptStrs[m_iSendId] = m_saEncryptStrs[m_iSendId]
                                .substring(
                                        0,
                                        (int) (m_saEncryptStrs[m_iSendId]
                                                .length() - td.m_iX));
                        sText = sText.substring(0, sText.length() - 1);
                    }
                } else {

                    if (m_saEncryptStrs[m_iSendId] == null) {
                        m_saEncryptStrs[m_iSendId] = new String(sContent);
                    } else {
                        m_saEncryptStrs[m_iSendId] += sContent;
                    }
                    sText += "*";
                }

                m_saCurrentStrs[m_iSendId] = sText;

                // Fetched on every key press and placed in the changeRule and rule slots of the
                // template.
                key = Encrypt.getCRuleAndVersion();
                rule = Encrypt.getRule();
                Cipher crypt = (Cipher) Encrypt.getRsaCipher();
                int chunkSize = Encrypt.getRsaKeyLen();

                // The whole accumulated input is encrypted again on every key, not just the new
                // character.
                String sRsa = RSA.encrypt(m_saEncryptStrs[m_iSendId], crypt,
                        chunkSize);

                // The arguments fill %1$s to %5$s in order: id, asterisks, ciphertext, key, rule.
                String sBuf = String.format(JSON_TEMPLATE, m_iSendId + "", sText, sRsa, key, rule);
                sBuf = "javascript:ICBCSafeKeyBoard.setText(" + sBuf + ")";

                m_oWebView.loadUrl(sBuf);
            } else {

                if (m_saEncryptStrs[m_iSendId] == null) {
                    m_saEncryptStrs[m_iSendId] = new String();
                }

                // Backspace on an empty field changes nothing, yet setText is still sent.
                if (sContent.equals("退格")
                        && m_saEncryptStrs[m_iSendId].length() > 0) {

                    if (!TextUtils.isEmpty(m_saEncryptStrs[m_iSendId])) {

                        m_saEncryptStrs[m_iSendId] = m_saEncryptStrs[m_iSendId]
                                .substring(0, m_saEncryptStrs[m_iSendId]
                                        .length() - 1);
                        sText = sText.substring(0, sText.length() - 1);
                    }

                } else if (!sContent.equals("退格")) {

                    m_saEncryptStrs[m_iSendId] += sContent;
                    sText += "*";
                }

                m_saCurrentStrs[m_iSendId] = sText;

                // Without the library, the password slot carries the stored input itself, and
                // changeRule and rule stay empty.
                String sRsa = m_saEncryptStrs[m_iSendId];

                String sBuf = String.format(JSON_TEMPLATE, m_iSendId + "", sText, sRsa, key, rule);
                sBuf = "javascript:ICBCSafeKeyBoard.setText(" + sBuf + ")";
                m_oWebView.loadUrl(sBuf);
            }
            // Any key that passed the checks counts as handled, including a backspace that removed
            // nothing.
            bHandled = true;
        }

        return bHandled;
    }
}
