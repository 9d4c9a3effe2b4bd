/*
 * Downloads a URL to a file while a horizontal progress dialog shows the percentage, then reports
 * the outcome to a caller-supplied Handler. The constructor builds a non-cancelable dialog, and
 * onPreExecute shows it. doInBackground unpacks the URL, target directory, file name and Handler
 * from params, in that order, and calls downLoad. downLoad streams the body in 1 KB chunks and
 * publishes a percentage after each chunk. onPostExecute sends a Message whose arg1 is
 * DOWNLOAD_SUCCESS or DOWNLOAD_FAIL and then dismisses the dialog.
 */
package com.icbc.im.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.icbc.im.application.IMApp;
import com.icbc.im.pojo.HttpRespEntity;
import com.icbc.im.utils.ICBCHttpClientUtil;
import com.icbc.im.utils.MResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 说明：带进度条的文件下载任务
 * 
 */
public class AsyncTaskDownloadServices extends AsyncTask<Object, String, HttpRespEntity> {
	private ProgressDialog progressDialog;
	public static final int DOWNLOAD_SUCCESS = 0;
	public static final int DOWNLOAD_FAIL = 1;
	private Handler hd;

	public AsyncTaskDownloadServices(Context context, String title, String infomessage) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(title);
		progressDialog.setMessage(infomessage);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setMax(100);
		// The icon is resolved at runtime from the drawable name "qr_logo" through MResource, not
		// from a compiled resource constant.
		progressDialog.setIcon(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "qr_logo"));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

	}

	@Override
	protected void onPreExecute() {
		progressDialog.show();
		super.onPreExecute();
	}

	@Override
	protected HttpRespEntity doInBackground(Object... params) {
		// Starts as failed, so an exception while unpacking params still yields a failure result.
		HttpRespEntity result = new HttpRespEntity(HttpRespEntity.HttpRespResultType.HTTP_REQUEST_FAILED);
		try {

			// 获取url
			String url = (String) params[0];
			// 获取目标文件存储的目录
			String destationDir;
			// The directory may be passed either as a File or as a path string.
			if (params[1] instanceof File) {
				destationDir = ((File) params[1]).getAbsolutePath();
			} else {
				destationDir = (String) params[1];
			}
			// 获取下载文件保存名
			String destationFileName = (String) params[2];
			// The Handler must be the fourth argument, because onPostExecute sends the result
			// message to it.
			hd = (Handler) params[3];

			result = downLoad(url, destationDir, destationFileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	@Override
	protected void onPostExecute(HttpRespEntity result) {
		// Result types other than OK and FAILED send no message, but the dialog is still
		// dismissed.
		switch (result.getResult()) {
			case HTTP_REQUEST_OK :
				Message msg = Message.obtain();
				msg.arg1 = DOWNLOAD_SUCCESS;
				hd.sendMessage(msg);
				break;
			case HTTP_REQUEST_FAILED :
				Message msg1 = Message.obtain();
				msg1.arg1 = DOWNLOAD_FAIL;
				hd.sendMessage(msg1);
				break;
			default :
				break;
		}
		progressDialog.dismiss();
		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		// values[0] is the percentage string built in downLoad, for example "50".
		progressDialog.setProgress(Integer.parseInt(values[0]));
	}

	public HttpRespEntity downLoad(String urlStr, String destinationDir, String destinationFileName) throws Exception {
		HttpRespEntity ret = null;
		// 创建一个Http会话
		DefaultHttpClient client = ICBCHttpClientUtil.getDefaultHttpClient();
		// 创建一个读取请求
		HttpGet req = new HttpGet(urlStr);
		try {
			// 执行一次请求，得到应答
			HttpResponse res = client.execute(req);
			// 读取应答的Entity
			HttpEntity en = res.getEntity();
			// HttpEntity reports -1 when the length is unknown; this value is the divisor for
			// every progress update.
			long contentLen = en.getContentLength();

			// jar包下载时文件长度取自响应头
			if (urlStr.indexOf("getukeyjar") > -1) {
				try {
					String len = res.getHeaders("jar-length")[0].getValue();
					contentLen = Long.parseLong(len);
				} catch (Exception e) {
				}
			}
			InputStream in = en.getContent();
			FileOutputStream fos = null;
			if (in != null) {
				// 创建目录
				File dir = new File(destinationDir);
				if (!dir.isDirectory()) {
					dir.mkdirs();
				}
				// 创建目的文件
				File f = new File(destinationDir, destinationFileName);
				// An existing file is deleted; either way, the FileOutputStream below creates the
				// file fresh, so an old download is never appended to.
				if (f.exists()) {
					f.delete();
				} else {
					f.createNewFile();
				}

				fos = new FileOutputStream(f);
				long total = 0;
				byte buffer[] = new byte[1024];
				int count = 0;
				// Stops when read returns 0 or -1; a read may return fewer than 1024 bytes, so
				// total adds the actual count.
				while ((count = in.read(buffer)) > 0) {
					total += count;
					// With contentLen 2048, the first full read gives total 1024 and publishes
					// "50", and the second publishes "100". A contentLen of 0 throws
					// ArithmeticException here, which the outer catch turns into a failure.
					publishProgress("" + (int) (total * 100 / contentLen));
					fos.write(buffer, 0, count);
				}

			}

			fos.flush();
			if (fos != null) {
				fos.close(); // 关闭文件输出流
			}
			ret = new HttpRespEntity(HttpRespEntity.HttpRespResultType.HTTP_REQUEST_OK);
		} catch (Exception e) {
			// Exceptions from the request, the file setup or the copy become a HTTP_REQUEST_FAILED
			// result instead of propagating.
			ret = new HttpRespEntity(HttpRespEntity.HttpRespResultType.HTTP_REQUEST_FAILED);
		}
		return ret;
	}
}
