/*
 * Sends an HTTP request through the NetworkManager singleton and reports the result to a Handler
 * as one Message whose Bundle holds the key "result": either the response body as a string, or
 * "fail". The sendRequest overloads run on the calling thread, and the sendAsyncRequest overloads
 * start a new thread for each call. The String overload chooses GET for empty params and POST
 * otherwise; the list overload chooses POST only for a non-empty list.
 */
package com.icbc.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.icbc.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;

public class NetworkService {
    /**
     * 同步请求
     */
    public static void sendRequest(Handler handler, String reqUrl, String params) {
        // Blocks the calling thread until the response is read and the message is queued.
        send(handler, reqUrl, params);
    }

    /**
     * 同步请求
     */
    public static void sendRequest(Handler handler, String reqUrl, List<NameValuePair> params) {
        send(handler, reqUrl, params);
    }
    /**
     * 异步请求
     */
    public static void sendAsyncRequest(final Handler handler, final String reqUrl, final String params) {
        // Starts a new unpooled thread for each request, so concurrent requests may complete in
        // any order.
        new Thread(){
            @Override
            public void run() {
                send(handler, reqUrl, params);
            }
        }.start();
    }


    /**
     * 异步请求
     */
    public static void sendAsyncRequest(final Handler handler, final String reqUrl, final List<NameValuePair> params) {
        new Thread(){
            @Override
            public void run() {
                send(handler, reqUrl, params);
            }
        }.start();
    }

    /**
     * 发送GET/POST请求，接收json字符串
     */
    private static void send(Handler handler, String reqUrl, String params) {
        //如果params为空则为get请求
        InputStream is = null;
        // A null or empty string selects GET; otherwise the string is passed to sendPostRequest.
        if(TextUtils.isEmpty(params)) {
            is = NetworkManager.getInstance().sendGetRequest(reqUrl);
        } else {
            is = NetworkManager.getInstance().sendPostRequest(reqUrl, params);
        }

        try {
            Message msg = new Message();
            Bundle b = new Bundle();
            // A null stream from the manager is reported with the same "fail" value as a read
            // error.
            if(is == null) {
                b.putString("result", "fail");
            } else {
                String result = StreamUtils.loadToString(is);
                b.putString("result", result);
            }

            msg.setData(b);
            // The message carries no what code, so receivers must read the "result" key from its
            // data.
            handler.sendMessage(msg);
        } catch (IOException e) {
            e.printStackTrace();
            // A fresh message is built so that the handler still receives exactly one reply for
            // the request.
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putString("result", "fail");
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }

    /**
     * 发送GET/POST请求，接收json字符串
     */
    private static void send(Handler handler, String reqUrl,List<NameValuePair> params) {
        //如果params为空则为get请求
        InputStream is = null;
        // A null or empty list selects GET.
        if(params!= null&&params.size()>0) {
            is = NetworkManager.getInstance().sendPostRequest(reqUrl, params);

        } else {
            is = NetworkManager.getInstance().sendGetRequest(reqUrl);
        }

        try {
            Message msg = new Message();
            Bundle b = new Bundle();
            if(is == null) {
                b.putString("result", "fail");
            } else {
                String result = StreamUtils.loadToString(is);
                b.putString("result", result);
            }

            msg.setData(b);
            handler.sendMessage(msg);
        } catch (IOException e) {
            e.printStackTrace();
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putString("result", "fail");
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }
}
