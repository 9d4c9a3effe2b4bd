/*
 * Static helpers for the IM module. getIMDeviceId hashes the device's ANDROID_ID with the package
 * name once and caches the result. getDeviceId, getConnectType and isServiceRunning hand off to
 * com.icbc.utils.ICBCUtil, and URL encryption hands off to ICBCEncryptUtil. Other helpers build
 * version strings, check whether the app is in the foreground, tile member portraits into one
 * square group bitmap, and write a JPEG to the public Pictures directory.
 */
package com.icbc.im.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.provider.Settings;

import com.icbc.im.application.IMApp;
import com.icbc.im.constant.Constants;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * IM helpers: device ids, URL encryption, group portraits. The device id, connection type and
 * service check are the shop's (com.icbc.utils.ICBCUtil).
 */
public class ICBCUtil {

	/**
	 * Cached for the process lifetime; it is set only after a digest succeeds.
	 */
	private static String sIMDeviceId;

	/** IM 终端标识：32 位十六进制（ANDROID_ID 与包名的 MD5） */
	public static synchronized String getIMDeviceId() {
		// synchronized, so concurrent first callers compute the hash once. On failure "" is
		// returned without being cached, so the next call tries again.
		if (sIMDeviceId == null) {
			Context context = IMApp.getInstance().getApplicationContext();
			String androidId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			try {
				byte[] md5 = MessageDigest.getInstance("MD5")
						.digest((androidId + context.getPackageName()).getBytes("UTF-8"));
				// An MD5 digest is 16 bytes, so this gives 32 uppercase hex characters.
				sIMDeviceId = LocalStringUtils.toHex(md5);
			} catch (Exception e) {
				return "";
			}
		}
		return sIMDeviceId;
	}

	public static String getDeviceId() {
		return com.icbc.utils.ICBCUtil.getDeviceId();
	}

	public static String[] getConnectType() {
		return com.icbc.utils.ICBCUtil.getConnectType();
	}

	public static <T> boolean isServiceRunning(Context context, Class<T> cls) {
		return com.icbc.utils.ICBCUtil.isServiceRunning(context, cls);
	}

	/** 版本名加版本号，如 1.1.6.0.1 */
	public static String getFullVerCode() {
		try {
			Context context = IMApp.getInstance().getApplicationContext();
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Uses the installed versionCode, and falls back to the constant code when the package
			// lookup fails.
			return Constants.ClientVerName + "." + info.versionCode;
		} catch (Exception e) {
			return Constants.ClientVerName + "." + Constants.ClientVerCode;
		}
	}

	/** 加密 URL 的参数部分 */
	public static String encryUrl(String url) {
		return com.taldenor.ICBCEncryptUtil.encryUrl(url);
	}

	/** 加密一段参数串（不带地址） */
	public static String commonEncryUrl(String params) {
		// A leading ? makes the parameters a query-only URL for encryUrl; a leading ? in the
		// result is then stripped.
		String url = encryUrl("?" + params);
		return url.startsWith("?") ? url.substring(1) : url;
	}

	/** 1 到 60 的随机数（秒） */
	public static int getRandom() {
		// nextInt(60) returns 0 to 59, so the result is 1 to 60.
		return new Random().nextInt(60) + 1;
	}

	/** 本应用是否已不在前台 */
	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty()) {
			ComponentName top = tasks.get(0).topActivity;
			// True only when the top task's activity belongs to another package; a null or empty
			// task list, or a null top activity, gives false.
			if (top != null && !top.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isContainKey(ArrayList<Long> list, long key) {
		// key is boxed to a Long for contains, so matching is by value.
		return list != null && list.contains(key);
	}

	/** 把成员头像拼成一张方形群头像（1 张整幅，2-4 张 2x2，更多 3x3） */
	public static Bitmap jointGroupBitmap(int width, Bitmap[] bitmaps) {
		// ARGB_8888 leaves unfilled areas transparent. With no non-null bitmaps, the result is a
		// blank square.
		Bitmap result = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		int count = 0;
		for (Bitmap b : bitmaps) {
			if (b != null) {
				count++;
			}
		}
		// 1 portrait fills the square, 2 to 4 use a 2x2 grid, and 5 or more use 3x3: for example,
		// 3 portraits leave one cell empty and 10 portraits draw only the first 9.
		int cols = count <= 1 ? 1 : (count <= 4 ? 2 : 3);
		// Integer division: a width of 100 with 3 columns gives 33 px cells, leaving a 1 px strip
		// on the right and bottom.
		int cell = width / cols;
		int i = 0;
		for (Bitmap b : bitmaps) {
			// i counts only drawn bitmaps, so null entries leave no gaps, and anything past the
			// last cell is skipped.
			if (b == null || i >= cols * cols) {
				continue;
			}
			int x = (i % cols) * cell;
			int y = (i / cols) * cell;
			// A null source rect scales the whole portrait into the cell, stretching it if it is
			// not square.
			canvas.drawBitmap(b, null, new Rect(x, y, x + cell, y + cell), null);
			i++;
		}
		return result;
	}

	/** 同 jointGroupBitmap，失败时返回 null */
	public static Bitmap _jointGroupBitmap(int width, Bitmap[] bitmaps) {
		// Turns any exception, such as createBitmap rejecting a width of 0, into null.
		try {
			return jointGroupBitmap(width, bitmaps);
		} catch (Exception e) {
			return null;
		}
	}

	/** 保存到系统相册目录 */
	public static boolean saveToAlbum(Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		// Named by the current time in milliseconds, so two saves in the same millisecond would
		// target the same file.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG quality 90; true means compress and close finished without an exception.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
