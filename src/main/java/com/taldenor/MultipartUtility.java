/*
 * Sends a multipart/form-data POST. The constructor configures the connection and opens its
 * request stream, each addFilePart writes one part straight into that stream, and finish writes
 * the closing boundary, requires status 200 and returns the response body decoded with
 * Constants.CHARSET_UTF8. Calls must follow that order, with finish called last and only once,
 * because finish closes the stream and disconnects.
 */
package com.taldenor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 以multipart/form-data方式POST文件：构造时打开连接，addFilePart逐个写入文件，finish结束请求并返回应答正文。
 */
public class MultipartUtility {

	private static final String LINE_FEED = "\r\n";

	/** 连接已打开、可以写入文件 */
	public boolean IsSuccess = false;

	private final String boundary;
	private final HttpURLConnection httpConn;
	private final OutputStream outputStream;

	public MultipartUtility(String requestURL) throws IOException {
		// The boundary is built from the current time; every part delimiter and the closing
		// delimiter reuse this exact string, which the Content-Type header announces.
		boundary = "===" + System.currentTimeMillis() + "===";
		httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
		httpConn.setConnectTimeout(30000);
		httpConn.setReadTimeout(60000);
		httpConn.setUseCaches(false);
		httpConn.setDoOutput(true);
		httpConn.setDoInput(true);
		httpConn.setRequestMethod("POST");
		httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// getOutputStream opens the connection, so connection failures surface as an IOException
		// from the constructor.
		outputStream = httpConn.getOutputStream();
		IsSuccess = true;
	}

	public void addFilePart(String fieldName, String fileName, InputStream inputStream)
			throws IOException {
		// Falls back to application/octet-stream when the file name gives no known type.
		String contentType = URLConnection.guessContentTypeFromName(fileName);
		StringBuilder head = new StringBuilder();
		head.append("--").append(boundary).append(LINE_FEED);
		head.append("Content-Disposition: form-data; name=\"").append(fieldName)
				.append("\"; filename=\"").append(fileName).append("\"").append(LINE_FEED);
		head.append("Content-Type: ")
				.append(contentType == null ? "application/octet-stream" : contentType)
				.append(LINE_FEED);
		head.append("Content-Transfer-Encoding: binary").append(LINE_FEED).append(LINE_FEED);
		outputStream.write(head.toString().getBytes(Constants.CHARSET_UTF8));
		byte[] buffer = new byte[4096];
		int read;
		while ((read = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, read);
		}
		// The caller's stream is closed here once it has been fully copied. The trailing CRLF ends
		// this part's data before the next boundary line.
		inputStream.close();
		outputStream.write(LINE_FEED.getBytes(Constants.CHARSET_UTF8));
	}

	/**
	 * 结束请求并读取应答；状态码不是200时抛出IOException
	 */
	public String finish() throws IOException {
		outputStream.write(("--" + boundary + "--" + LINE_FEED).getBytes(Constants.CHARSET_UTF8));
		outputStream.close();
		try {
			// getResponseCode completes the request. The disconnect in finally runs both when the
			// status check throws and after the body has been read.
			int status = httpConn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("Server returned status: " + status);
			}
			InputStream in = httpConn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			in.close();
			return body.toString(Constants.CHARSET_UTF8);
		} finally {
			httpConn.disconnect();
		}
	}
}
