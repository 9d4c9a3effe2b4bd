/*
 * Checks external storage: mounted state, free space, and the root path. isSdcardHasSpareSpace
 * checks the mount first, so StatFs is never built for unmounted storage.
 */
package com.icbc.im.utils.android;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SdcardUtils {
	/** 至少要留的空间：10 MB */
	private static final long MIN_SPARE_BYTES = 10L * 1024 * 1024;

	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isSdcardHasSpareSpace() {
		if (!checkSDCard()) {
			return false;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Strictly more than 10 MB must be available, so exactly 10 MB counts as no space.
		return stat.getAvailableBytes() > MIN_SPARE_BYTES;
	}

	/** 外部存储根目录，以分隔符结尾 */
	public static String getSDCardPathWithFileSeparators() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}
}
