/*
 * checkAppUpdate fetches the version JSON on a worker thread and posts the parsed result to the
 * main thread, where onVersionInfo compares its versionCode with the installed one and may open
 * the offer dialog. Accepting it runs downloadApk, which streams the APK into the cache directory
 * on a second worker, posts progress to a dialog, and then opens the installer through a
 * FileProvider URI. Every toast, dialog and progress update reaches the UI through mainHandler.
 */
package com.icbc.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.icbc.constans.UrlStrs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 版本更新：向 URL_CHECK_UPDATE 查询最新版本，比本应用的 versionCode 新时提示更新，
 * 确认后下载 URL_APK_DOWNLOAD 并打开安装。
 */
public class UpdateManager {

	private static final String TAG = "UpdateManager";

	private static UpdateManager updateManager;

	/**
	 * Bound to the main looper so that results from the worker threads are shown on the UI thread,
	 * where toasts and dialogs must be touched.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * @param isShowMsg 已是最新版本或查询失败时是否提示
	 */
	public void checkAppUpdate(final Context context, final boolean isShowMsg) {
		new Thread() {
			@Override
			public void run() {
				JSONObject info = null;
				try {
					byte[] data = Util.getHtmlByteArray(UrlStrs.URL_CHECK_UPDATE);
					if (data != null) {
						info = new JSONObject(new String(data, "UTF-8"));
					}
				} catch (Exception e) {
					LogUtils.e(TAG, "checkAppUpdate -> " + e);
				}
				// info is assigned twice, so it is not effectively final; the anonymous Runnable
				// needs this final copy.
				final JSONObject result = info;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						onVersionInfo(context, result, isShowMsg);
					}
				});
			}
		}.start();
	}

	private void onVersionInfo(Context context, JSONObject info, boolean isShowMsg) {
		if (info == null || !info.has("versionCode")) {
			if (isShowMsg) {
				Toast.makeText(context, "检查更新失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		// If the package lookup fails, currentCode stays 0, so any positive server versionCode
		// offers an update.
		int currentCode = 0;
		try {
			currentCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Example: server 2 against installed 1 opens the dialog; installed 2 shows the up-to-date
		// toast, but only when isShowMsg is set.
		if (info.optInt("versionCode") > currentCode) {
			showNoticeDialog(context, info.optString("versionName"), info.optString("updateDesc"));
		} else if (isShowMsg) {
			Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
		}
	}

	private void showNoticeDialog(final Context context, String versionName, String desc) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发现新版本 " + versionName);
		builder.setMessage(desc);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				downloadApk(context);
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void downloadApk(final Context context) {
		// Not cancelable, so the user cannot leave it while the download runs; only the final
		// posted Runnable dismisses it.
		final ProgressDialog progress = new ProgressDialog(context);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setTitle("正在下载");
		progress.setCancelable(false);
		progress.show();
		new Thread() {
			@Override
			public void run() {
				// Always the same name, so each download overwrites the last; getUriForFile below
				// fails unless the provider exposes this directory.
				File apk = new File(context.getCacheDir(), "ShopApp.apk");
				boolean success = false;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(UrlStrs.URL_APK_DOWNLOAD).openConnection();
					// -1 when the server sends no length; progress is then not reported, but the
					// download still runs.
					final int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buffer = new byte[8192];
					int len;
					int count = 0;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						count += len;
						if (total > 0) {
							// Multiplying as a long avoids int overflow past about 21 MB; e.g.
							// 4,096 of 8,192 bytes gives 50.
							final int percent = (int) (count * 100L / total);
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									progress.setProgress(percent);
								}
							});
						}
					}
					out.close();
					in.close();
					// Set only after the whole body was written, so any exception leaves it false
					// and the failure toast is shown.
					success = true;
				} catch (Exception e) {
					LogUtils.e(TAG, "downloadApk -> " + e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final boolean done = success;
				final File file = apk;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						if (done) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
									"application/vnd.android.package-archive");
							// NEW_TASK allows starting from a non-activity context; the read grant
							// lets the installer open the content URI.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
							context.startActivity(intent);
						} else {
							Toast.makeText(context, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}
}
