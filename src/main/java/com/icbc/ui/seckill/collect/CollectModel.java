/*
 * Runs favourite (collect) requests for a product on a background looper thread and reports each
 * outcome to a caller-supplied handler. run() prepares a Looper on the thread that calls it,
 * creates mRequestHandler on that Looper and then blocks in the loop. goToCollect, cancelCollect
 * and queryCollect only post a Message to that handler. The handler dispatches to the private
 * request methods, which make a blocking HTTP call with the member cookie, parse the JSON reply
 * and send mResponseHandler a Message whose what is a CollectResultListener code. Calls made
 * before run() has created the handler, or after stop(), do nothing.
 */
package com.icbc.ui.seckill.collect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.icbc.constans.UrlStrs;
import com.icbc.ui.seckill.BaseModel;
import com.icbc.utils.LogUtils;
import com.icbc.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectModel<T> extends BaseModel<T> {

    private Context mContext;
    /**
     * Receives every result Message; when null, results are built but discarded.
     */
    private Handler mResponseHandler;
    /**
     * Stays null until run() assigns it, and stop() sets it back to null, so the public request
     * methods check it before posting.
     */
    private Handler mRequestHandler;

    // 发起收藏请求
    private final int REQUEST_GO_COLLECT = 6536;
    // 取消收藏请求
    private final int REQUEST_CANCEL_COLLECT = 6537;
    // 查询是否收藏请求
    private final int REQUEST_QUERY_COLLECT = 6538;
    /**
     * Created lazily by getCookieManager on the first request, not in the constructor.
     */
    private CookieManager cookieManager;

    /**
     * Set to true once run() has a handler in place; stop() does not reset it.
     */
    private boolean isStart = false;

    /**
     * Starts no thread; run() must be executed on a thread before any request is accepted.
     */
    public CollectModel(Context context, Handler viewHandler) {
        this.mContext = context;
        this.mResponseHandler = viewHandler;
    }

    /**
     * 发起收藏请求
     */
    public void goToCollect(CollectParam param) {
        // With no handler yet, or after stop(), the param is dropped and no result Message is ever
        // sent to mResponseHandler.
        if (mRequestHandler != null) {
            Message msg = mRequestHandler.obtainMessage();
            msg.what = REQUEST_GO_COLLECT;
            msg.obj = param;
            mRequestHandler.sendMessage(msg);
        }
    }

    /**
     * 取消收藏请求
     */
    public void cancelCollect(CollectParam param) {
        if (mRequestHandler != null) {
            Message msg = mRequestHandler.obtainMessage();
            msg.what = REQUEST_CANCEL_COLLECT;
            msg.obj = param;
            mRequestHandler.sendMessage(msg);
        }
    }

    /**
     * 查询是否已经收藏请求
     */
    public void queryCollect(CollectParam param) {
        if (mRequestHandler != null) {
            Message msg = mRequestHandler.obtainMessage();
            msg.what = REQUEST_QUERY_COLLECT;
            msg.obj = param;
            mRequestHandler.sendMessage(msg);
        }
    }

    @Override
    public void run() {
        // Must come before new Handler(), because the no-argument Handler binds to the current
        // thread's Looper and fails on a thread that has none.
        Looper.prepare();

        // Bound to this thread's Looper, so the blocking network calls run here and not on the
        // thread that called goToCollect and the other request methods.
        mRequestHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A message posted with a null obj reaches the request methods as a null param,
                // and each of them reports its own EXCEPTION code.
                switch (msg.what) {
                    case REQUEST_GO_COLLECT:
                        // 进行收藏
                        requestToCollect((CollectParam) msg.obj);
                        break;
                    case REQUEST_CANCEL_COLLECT:
                        // 取消收藏
                        requestCancelCollect((CollectParam) msg.obj);
                        break;
                    case REQUEST_QUERY_COLLECT:
                        // 查询是否收藏
                        requestQueryCollect((CollectParam) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        };
        // Set only after mRequestHandler is assigned, so a true value means request calls will be
        // queued.
        isStart = true;
        // Blocks until stop() quits this Looper; run() returns only after that.
        Looper.loop();

    }

    /**
     * Only the request methods call this, and they run on the looper thread. The sync manager is
     * created and started before the CookieManager instance is fetched.
     */
    private CookieManager getCookieManager() {
        if (cookieManager == null) {
            CookieSyncManager manager = CookieSyncManager
                    .createInstance(mContext);
            manager.startSync();
            cookieManager = CookieManager.getInstance();
        }
        return cookieManager;
    }

    /**
     * 取消收藏请求
     */
    private void requestCancelCollect(CollectParam param) {
        // A null param sends CANCEL_COLLECT_EXCEPTION with an explanatory text in obj and makes no
        // network call.
        if (param == null) {
            Message msg = Message.obtain();
            msg.what = CollectResultListener.CANCEL_COLLECT_EXCEPTION;
            msg.obj = "取消收藏时参数为空";
            if (mResponseHandler != null)
                mResponseHandler.sendMessage(msg);
            LogUtils.i("SECKILL", TAG + " 进行取消收藏时参数为空");
        } else {
            // Cancel sends the same three form fields as collect: productId, productName and
            // option.
            Map<String, String> params = new HashMap<String, String>();
            // 设置参数
            params.put("productId", param.getProductId());
            params.put("productName",
                    param.getProductName());
            params.put("option", param.getOption());
            byte[] data = null;

            // Blocks this thread until the server replies; the cookie stored for URL_MEMBER is
            // sent so the server sees the logged-in session.
            data = Util.getHtmlByteArray(UrlStrs.URL_PRODUCT_DELETE_COLLECT,
                    getCookieManager().getCookie(UrlStrs.URL_MEMBER), params);

            // A null or zero-length body is reported as CANCEL_COLLECT_EXCEPTION with an
            // empty-data text.
            if (data != null && data.length > 0) {
                // Decodes with the platform default charset.
                String resultData = new String(data);
                if (!TextUtils.isEmpty(resultData)) {
                    try {
                        LogUtils.i("SECKILL", "取消收藏"+resultData);
                        JSONObject jsonObject = new JSONObject(resultData);
                        // A reply without the FAVORITE_PRODUCT_MSG key makes get throw
                        // JSONException, which the catch below turns into
                        // CANCEL_COLLECT_EXCEPTION.
                        String msgStr = (String) jsonObject
                                .get("FAVORITE_PRODUCT_MSG");
                        Message msg = Message.obtain();
                        // For cancel, "1" means success, the reverse of collect where "0" does.
                        // Example: {"FAVORITE_PRODUCT_MSG":"1"} sends CANCEL_COLLECT_SUCCESS with
                        // no obj, while any other value goes out as CANCEL_COLLECT_FAIL with that
                        // raw value in obj.
                        if ("1".equals(msgStr)) {
                            msg.what =CollectResultListener.CANCEL_COLLECT_SUCCESS;
                            if (mResponseHandler != null)
                                mResponseHandler.sendMessage(msg);
                        } else {
                            msg.what = CollectResultListener.CANCEL_COLLECT_FAIL;
                            msg.obj = msgStr;
                            if (mResponseHandler != null)
                                mResponseHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        // Every parse failure still sends a Message, so the receiver always gets
                        // an outcome for a non-null param.
                        e.printStackTrace();
                        Message msg = Message.obtain();
                        msg.what = CollectResultListener.CANCEL_COLLECT_EXCEPTION;
                        msg.obj = "数据解析异常";
                        if (mResponseHandler != null)
                            mResponseHandler.sendMessage(msg);
                        LogUtils.i("SECKILL", TAG
                                + " 进行取消收藏过程中收到数据解析出现异常");
                    }
                } else {
                    Message msg = Message.obtain();
                    msg.what = CollectResultListener.CANCEL_COLLECT_EXCEPTION;
                    msg.obj = "收到数据为空";
                    if (mResponseHandler != null)
                        mResponseHandler.sendMessage(msg);
                    LogUtils.i("SECKILL",
                            TAG + " 进行取消收藏过程中收到数据转化后为空");
                }
            } else {
                Message msg = Message.obtain();
                msg.what = CollectResultListener.CANCEL_COLLECT_EXCEPTION;
                msg.obj = "收到数据为空";
                if (mResponseHandler != null)
                    mResponseHandler.sendMessage(msg);
                LogUtils.i("SECKILL", TAG + " 进行取消收藏过程中收到数据为空");
            }
        }
    }

    /**
     * 查询是否收藏请求
     */
    private void requestQueryCollect(CollectParam param) {
        if (param == null) {
            Message msg = Message.obtain();
            msg.what = CollectResultListener.QUERY_COLLECT_EXCEPTION;
            msg.obj = "参数为空";
            if (mResponseHandler != null)
                mResponseHandler.sendMessage(msg);
            LogUtils.i("SECKILL", TAG + " 查询收藏时参数为空");
        } else {
            // The query sends only productId; name and option are not needed to check the state.
            Map<String, String> params = new HashMap<String, String>();
            // 设置参数，只传入productId
            params.put("productId", param.getProductId());
            byte[] data = null;
            // Same blocking call and member cookie as the other two requests, against the check
            // URL.
            data = Util.getHtmlByteArray(UrlStrs.URL_PRODUCT_CHECK_COLLECT,
                    getCookieManager().getCookie(UrlStrs.URL_MEMBER), params);

            if (data != null && data.length > 0) {
                String resultData = new String(data);
                LogUtils.i("SECKILL", TAG + " 查询收藏商品,成功后返回的数据：" + resultData);
                if (!TextUtils.isEmpty(resultData)) {
                    try {
                        // FAVORITE_PRODUCT_VALIDATE_MSG：1 已收藏，0 未收藏，或为提示信息
                        JSONObject jsonObject = new JSONObject(resultData);
                        // A missing key throws JSONException and is reported as
                        // QUERY_COLLECT_EXCEPTION in the catch below.
                        String msgStr = (String) jsonObject
                                .get("FAVORITE_PRODUCT_VALIDATE_MSG");
                        // An empty string value is treated as an error, not as "not collected".
                        if (!TextUtils.isEmpty(msgStr)) {
                            Message msg = Message.obtain();
                            // The login-timeout reply sends QUERY_COLLECT_EXCEPTION with obj left
                            // null, unlike the other exception branches, which carry a text.
                            if ("登录超时，请重新登录"
                                    .equals(msgStr)) {
                                msg.what = CollectResultListener.QUERY_COLLECT_EXCEPTION;
                                if (mResponseHandler != null)
                                    mResponseHandler.sendMessage(msg);
                            } else {
                                // This substring test runs before the exact "0"/"1" checks, so a
                                // longer message that contains the already-collected text also
                                // counts as QUERY_COLLECT_YES, with obj left null.
                                if (msgStr.contains("您已经收藏该商品了")) {
                                    msg.what =CollectResultListener.QUERY_COLLECT_YES;
                                    if (mResponseHandler != null)
                                        mResponseHandler.sendMessage(msg);
                                } else if ("0".equals(msgStr)) {
                                    // Example: {"FAVORITE_PRODUCT_VALIDATE_MSG":"0"} sends
                                    // QUERY_COLLECT_NO with obj "0", and "1" sends
                                    // QUERY_COLLECT_YES with obj "1".
                                    msg.what = CollectResultListener.QUERY_COLLECT_NO;
                                    msg.obj = msgStr;
                                    if (mResponseHandler != null)
                                        mResponseHandler.sendMessage(msg);
                                } else if ("1".equals(msgStr)) {
                                    msg.what = CollectResultListener.QUERY_COLLECT_YES;
                                    msg.obj = msgStr;
                                    if (mResponseHandler != null)
                                        mResponseHandler.sendMessage(msg);
                                } else if ("商品编号不能为空".equals(msgStr)) {
                                    // A fresh Message replaces the one obtained above, which is
                                    // never sent.
                                    msg = Message.obtain();
                                    msg.what = CollectResultListener.QUERY_COLLECT_EXCEPTION;
                                    msg.obj = "商品编号不能为空";
                                    if (mResponseHandler != null)
                                        mResponseHandler.sendMessage(msg);
                                    LogUtils.i("SECKILL", TAG
                                            + " 查询收藏  商品编号不能为空");
                                } else {
                                    // Any other text, including unknown codes, becomes
                                    // QUERY_COLLECT_EXCEPTION with a generic text, and the
                                    // server's own text is not passed on.
                                    msg = Message.obtain();
                                    msg.what = CollectResultListener.QUERY_COLLECT_EXCEPTION;
                                    msg.obj = "其他异常错误";
                                    if (mResponseHandler != null)
                                        mResponseHandler.sendMessage(msg);
                                    LogUtils.i("SECKILL", TAG
                                            + " 查询收藏  其他异常错误");
                                }
                            }
                        } else {
                            Message msg = Message.obtain();
                            msg.what = CollectResultListener.QUERY_COLLECT_EXCEPTION;
                            msg.obj = "FAVORITE_PRODUCT_VALIDATE_MSG 为空";
                            if (mResponseHandler != null)
                                mResponseHandler.sendMessage(msg);
                            LogUtils.i(
                                    "SECKILL",
                                    TAG + " 查询收藏过程中收到数据解析出现异常");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message msg = Message.obtain();
                        msg.what = CollectResultListener.QUERY_COLLECT_EXCEPTION;
                        msg.obj = "数据解析异常";
                        if (mResponseHandler != null)
                            mResponseHandler.sendMessage(msg);
                        LogUtils.i("SECKILL", TAG
                                + " 进行收藏过程中收到数据解析出现异常");
                    }
                } else {
                    Message msg = Message.obtain();
                    msg.what = CollectResultListener.QUERY_COLLECT_EXCEPTION;
                    msg.obj = "收到数据为空";
                    if (mResponseHandler != null)
                        mResponseHandler.sendMessage(msg);
                    LogUtils.i("SECKILL", TAG
                            + " 进行收藏过程中收到数据转化后为空");
                }
            } else {
                Message msg = Message.obtain();
                msg.what = CollectResultListener.QUERY_COLLECT_EXCEPTION;
                msg.obj = "收到数据为空";
                if (mResponseHandler != null)
                    mResponseHandler.sendMessage(msg);
                LogUtils.i("SECKILL", TAG
                        + " 进行收藏过程中收到数据为空");
            }
        }
    }

    /**
     * 发起收藏请求
     */
    private void requestToCollect(CollectParam param) {
        // A null param sends COLLECT_EXCEPTION and makes no network call.
        if (param == null) {
            Message msg = Message.obtain();
            msg.what = CollectResultListener.COLLECT_EXCEPTION;
            msg.obj = "参数为空";
            if (mResponseHandler != null)
                mResponseHandler.sendMessage(msg);
            LogUtils.i("SECKILL", TAG + " 进行收藏时参数为空");
        } else {
            Map<String, String> params = new HashMap<String, String>();

            // 设置参数
            params.put("productId", param.getProductId());
            params.put("productName",
                    param.getProductName());
            params.put("option", param.getOption());
            byte[] data = null;

            // Blocking call to the collect URL with the member cookie; the three form fields match
            // those of the cancel request.
            data = Util.getHtmlByteArray(UrlStrs.URL_PRODUCT_DETAIL_COLLECT,
                    getCookieManager().getCookie(UrlStrs.URL_MEMBER), params);

            if (data != null && data.length > 0) {
                String resultData = new String(data);
                LogUtils.i("SECKILL", TAG
                        + " 去收藏商品,成功后返回的数据：" + resultData);
                if (!TextUtils.isEmpty(resultData)) {
                    try {
                        // FAVORITE_PRODUCT_MSG 为 0 表示收藏成功
                        JSONObject jsonObject = new JSONObject(resultData);
                        String msgStr = (String) jsonObject
                                .get("FAVORITE_PRODUCT_MSG");
                        Message msg = Message.obtain();
                        // For collect, "0" means success. Example: {"FAVORITE_PRODUCT_MSG":"0"}
                        // sends COLLECT_SUCCESS with no obj, while {"FAVORITE_PRODUCT_MSG":"2"}
                        // sends COLLECT_FAIL with obj "2".
                        if ("0".equals(msgStr)) {
                            msg.what =CollectResultListener.COLLECT_SUCCESS;
                            if (mResponseHandler != null)
                                mResponseHandler.sendMessage(msg);
                        } else {
                            msg.what = CollectResultListener.COLLECT_FAIL;
                            msg.obj = msgStr;
                            if (mResponseHandler != null)
                                mResponseHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        // JSON that will not parse, or a reply without the key, ends here as
                        // COLLECT_EXCEPTION.
                        e.printStackTrace();
                        Message msg = Message.obtain();
                        msg.what = CollectResultListener.COLLECT_EXCEPTION;
                        msg.obj = "数据解析异常";
                        if (mResponseHandler != null)
                            mResponseHandler.sendMessage(msg);
                        LogUtils.i("SECKILL", TAG
                                + " 进行收藏过程中收到数据解析出现异常");
                    }
                } else {
                    Message msg = Message.obtain();
                    msg.what = CollectResultListener.COLLECT_EXCEPTION;
                    msg.obj = "收到数据为空";
                    if (mResponseHandler != null)
                        mResponseHandler.sendMessage(msg);
                    LogUtils.i("SECKILL", TAG
                            + " 进行收藏过程中收到数据转化后为空");
                }
            } else {
                // A null or empty body gives COLLECT_EXCEPTION and no success or fail code.
                Message msg = Message.obtain();
                msg.what = CollectResultListener.COLLECT_EXCEPTION;
                msg.obj = "收到数据为空";
                if (mResponseHandler != null)
                    mResponseHandler.sendMessage(msg);
                LogUtils.i("SECKILL", TAG + " 进行收藏过程中收到数据为空");
            }
        }
    }

    /**
     * Lets callers wait until run() has created the handler before issuing requests; it stays true
     * after stop().
     */
    public boolean isStart() {
        return isStart;
    }

    @Override
    public void stop() {
        // Safe to call more than once, since later calls see a null handler and do nothing.
        if (mRequestHandler != null) {
            // Discards every queued request, so none of them sends a result; a request already
            // being handled still finishes its network call and reports.
            mRequestHandler.removeCallbacksAndMessages(null);
            // Ends Looper.loop() in run(), so the thread running run() can finish.
            mRequestHandler.getLooper().quit();
            // After this, the public request methods silently ignore calls, and a new run() is
            // needed to accept requests again.
            mRequestHandler = null;
        }
    }
}
