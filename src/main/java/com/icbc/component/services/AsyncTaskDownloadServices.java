/*
 * Downloads one address into a file in a given directory while a horizontal dialog, which cannot
 * be cancelled, shows progress as a percentage. doInBackground unpacks four untyped parameters,
 * streams the body in 1 KB chunks and publishes progress as text, which onProgressUpdate parses
 * back into a number. onPostExecute then sends the outcome to the caller's Handler and closes the
 * dialog. The task must be executed on the main thread, as AsyncTask requires.
 */
package com.icbc.component.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 说明：带进度条的文件下载任务。execute(url, 目录(File或String), 文件名, Handler)，
 * 结束后 Handler 收到 arg1 为 DOWNLOAD_SUCCESS(0) 或 DOWNLOAD_FAIL(1) 的消息。
 */
public class AsyncTaskDownloadServices extends AsyncTask<Object, String, Boolean> {
	public static final int DOWNLOAD_SUCCESS = 0;
	public static final int DOWNLOAD_FAIL = 1;
	private ProgressDialog progressDialog;
	private Handler hd;

	public AsyncTaskDownloadServices(Context context, String title, String infomessage) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(title);
		progressDialog.setMessage(infomessage);
		progressDialog.setCancelable(false);
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	}

	@Override
	protected void onPreExecute() {
		progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		// The parameters are positional and cast without checks: 0 is the address, 1 the
		// directory, 2 the file name and 3 the Handler. A wrong type throws ClassCastException
		// before the try block starts.
		hd = (Handler) params[3];
		String dir = params[1] instanceof File ? ((File) params[1]).getAbsolutePath() : (String) params[1];
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL((String) params[0]).openConnection();
			long contentLen = conn.getContentLength();
			// jar包下载时文件长度取自响应头
			if (((String) params[0]).indexOf("getukeyjar") > -1 && conn.getHeaderField("jar-length") != null) {
				contentLen = Long.parseLong(conn.getHeaderField("jar-length"));
			}
			new File(dir).mkdirs();
			InputStream in = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(new File(dir, (String) params[2]));
			long total = 0;
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) > 0) {
				total += count;
				if (contentLen > 0) {
					// Progress is published only when the length is known, and 512 of 2048 bytes
					// gives 25. total is a long, so total * 100 does not overflow for large files.
					publishProgress("" + (int) (total * 100 / contentLen));
				}
				fos.write(buffer, 0, count);
			}
			fos.close();
			in.close();
			// The status code is read only after the body has been copied. Any exception,
			// including a failed connection, returns false instead.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onProgressUpdate(String... values) {
		progressDialog.setProgress(Integer.parseInt(values[0]));
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		Message msg = Message.obtain();
		msg.arg1 = ok ? DOWNLOAD_SUCCESS : DOWNLOAD_FAIL;
		hd.sendMessage(msg);
		progressDialog.dismiss();
	}
}
