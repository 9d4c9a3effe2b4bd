/*
 * Sends files as a multipart/form-data POST. The constructor opens the connection and its output
 * stream at once. addFilePart may then be called any number of times to stream each file as a
 * part, and finish must be called last to close the body and read the reply.
 */
package com.icbc.im.ui.activity.chatrecord;

import com.icbc.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A multipart/form-data POST of files; finish() sends it and returns the reply text.
 */
public class MultipartUtility {
	private static final String LINE = "\r\n";
	/**
	 * Built from the current time so it differs between uploads; it must not occur inside any
	 * file's bytes.
	 */
	private final String boundary = "----IMBoundary" + System.currentTimeMillis();
	private final HttpURLConnection conn;
	private final OutputStream out;

	public MultipartUtility(String requestURL) throws IOException {
		conn = (HttpURLConnection) new URL(requestURL).openConnection();
		conn.setUseCaches(false);
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		out = conn.getOutputStream();
	}

	public void addFilePart(String fieldName, File file) throws IOException {
		String head = "--" + boundary + LINE
				+ "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + file.getName() + "\"" + LINE
				+ "Content-Type: application/octet-stream" + LINE + LINE;
		out.write(head.getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		out.write(LINE.getBytes("UTF-8"));
	}

	public String finish() throws IOException {
		out.write(("--" + boundary + "--" + LINE).getBytes("UTF-8"));
		out.close();
		int status = conn.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			// Any status other than 200 becomes an IOException carrying the code, so callers never
			// see the body of an error reply.
			throw new IOException("Server returned status " + status);
		}
		String body = StreamUtils.loadToString(conn.getInputStream());
		conn.disconnect();
		return body;
	}
}
