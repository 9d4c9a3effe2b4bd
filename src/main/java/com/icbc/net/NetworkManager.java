/*
 * Blocking HTTP over HttpURLConnection. request() does all the work: it sets 15-second connect and
 * read timeouts and adds an optional Cookie header. It then sends a UTF-8 form body as a POST, or
 * sends a GET when there is no body, and reads the whole response into memory; the instance
 * methods only wrap that byte array in a stream. Any status of 400 or more, and any exception, is
 * logged and turned into null.
 */
package com.icbc.net;

import android.text.TextUtils;

import com.icbc.utils.LogUtils;
import com.icbc.utils.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 阻塞式HTTP请求（NetworkService在自己的线程里调用），失败时返回null
 */
public class NetworkManager {

	private static final String TAG = "NetworkManager";
	private static final int TIMEOUT = 15000;

	private static NetworkManager instance;

	public static synchronized NetworkManager getInstance() {
		if (instance == null) {
			instance = new NetworkManager();
		}
		return instance;
	}

	public InputStream sendGetRequest(String url) {
		return send(url, null);
	}

	/** params为已拼好的表单串，如 a=1&b=2 */
	public InputStream sendPostRequest(String url, String params) {
		return send(url, params);
	}

	public InputStream sendPostRequest(String url, List<NameValuePair> params) {
		String body = formBody(params);
		// formBody returns null on failure, for example when params is null, because the loop's
		// NullPointerException is caught. In that case no request is sent.
		return body == null ? null : send(url, body);
	}

	/** 表单串 a=1&b=2（UTF-8编码，null值为空串）；编码失败返回null */
	public static String formBody(List<NameValuePair> params) {
		StringBuilder body = new StringBuilder();
		try {
			for (NameValuePair pair : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				// Example: name "a b" and value "x&y" become "a+b=x%26y"; a null value gives "a=".
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			return null;
		}
		return body.toString();
	}

	private InputStream send(String url, String body) {
		byte[] data = request(url, null, body);
		// The bytes are fully read before request() disconnects in its finally block, so the
		// returned stream does not depend on the closed connection.
		return data == null ? null : new ByteArrayInputStream(data);
	}

	/** body为null时发GET，否则POST表单；cookie非空时带上；返回整个回复内容，失败返回null */
	public static byte[] request(String url, String cookie, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (!TextUtils.isEmpty(cookie)) {
				conn.setRequestProperty("Cookie", cookie);
			}
			// An empty string still counts as a body, so sendPostRequest(url, "") makes a POST
			// with no content.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() >= 400) {
				LogUtils.e(TAG, url + " -> " + conn.getResponseCode());
				return null;
			}
			return StreamUtils.loadToBytes(conn.getInputStream());
		} catch (Exception e) {
			LogUtils.e(TAG, url + " -> " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
