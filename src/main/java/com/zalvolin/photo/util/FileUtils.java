/*
 * Writes a bitmap as a JPEG at quality 90 into a fixed photo folder on external storage, creating
 * the folder first. Any failure is printed and swallowed.
 */
package com.zalvolin.photo.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片文件保存。
 */
public class FileUtils {

	/**
	 * Computed once, when the class loads.
	 */
	public static final String SDPATH = Environment.getExternalStorageDirectory()
			+ File.separator + "icbcim" + File.separator + "photo" + File.separator;

	/**
	 * 把位图以JPEG格式保存为SDPATH下的“name.JPEG”；失败只记录日志
	 */
	public static void saveBitmap(Bitmap bm, String name) {
		try {
			File dir = new File(SDPATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// An existing file with the same name is overwritten.
			FileOutputStream out = new FileOutputStream(new File(dir, name + ".JPEG"));
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
