/*
 * Static helpers shared by the component: a cached device identifier, string storage in private
 * shared preferences, saving a bitmap as a PNG under external storage and registering it with the
 * media store, and storing and showing a user head image. The head image pair works through
 * preferences: setHeadImageUri writes a flag and a URI string that setUserHeadImage reads back
 * later. Every method uses the one application context captured when the class loads.
 */
package com.icbc.component.utils;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.androidquery.callback.BitmapAjaxCallback;
import com.icbc.component.R;
import com.icbc.component.application.ComponentApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 功能： 通用功能组件。
 */
public class CommonUtil {

	/**
	 * Read once, when the class is first loaded; all methods here use this application context
	 * rather than one passed in by a caller.
	 */
	private static Application context = ComponentApplication.getInstance().getApplicationContext();

	/**
	 * Cache for getDeviceId; an empty string means not yet computed, so the value is built on the
	 * first call and reused after that.
	 */
	private static String tmDevice = "";

	/**
	 * 获取设备唯一识别码
	 * 
	 * @return 设备唯一识别码
	 */
	public static final String getDeviceId() {
		if (tmDevice.equals("")) {
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Joins the telephony device id and the secure Android id with a hyphen between them.
			tmDevice = tm.getDeviceId() + "-"
					+ android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			if ("".equals(tmDevice)) {
				tmDevice = UUID.randomUUID().toString();
			}
			// Keeps at most 50 characters and then upper-cases, so a 60-character value returns
			// its first 50 characters in upper case.
			tmDevice = tmDevice.length() > 50 ? tmDevice.substring(0, 50) : tmDevice;
			tmDevice = tmDevice.toUpperCase();
		}
		return tmDevice;

	}

	/**
	 * 读本地表中的数据。
	 * 
	 * @param dataFileName
	 *            对应文件名
	 * @param key
	 *            对应健值
	 * @return 对应key的值
	 */
	protected static String readSharedPreferences(String dataFileName, String key) {
		// Falls back to an empty string both for a missing key and for any exception, so callers
		// cannot tell the two cases apart.
		String s = "";
		try {
			s = context.getSharedPreferences(dataFileName, Context.MODE_PRIVATE).getString(key, "");
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * 读本地表中的数据。
	 * 
	 * @param key
	 *            对应健值
	 * @return 对应key的值
	 */
	public static String readSharedPreferences(String key) {
		return readSharedPreferences("icbcmobilebankdata", key);
	}

	/**
	 * 写本地表中的数据。
	 * 
	 * @param dataFileName
	 *            对应文件名
	 * @param key
	 *            对应健值
	 * @param value
	 *            键值
	 */
	protected static void writeSharedPreferences(String dataFileName, String key, String value) {
		try {
			SharedPreferences sp = context.getSharedPreferences(dataFileName, Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString(key, value);
			// commit writes synchronously before returning, so a read right after this sees the
			// new value.
			editor.commit();
		} catch (Exception e) {
			ComponentLogUtil.log(e);
		}
	}

	/***
	 * 写本地表中的数据
	 * 
	 * @param key
	 *            对应健值
	 * @param value
	 *            键值
	 */
	public static void writeSharedPreferences(String key, String value) {
		try {
			writeSharedPreferences("icbcmobilebankdata", key, value);
		} catch (Exception e) {
			ComponentLogUtil.log(e);
		}
	}

	/**
	 * 保存图片到相册。
	 * 
	 * @param bitmap
	 *            Bitmap
	 * @return 保存是否成功
	 */
	public static boolean saveToAlbum(Bitmap bitmap) {
		boolean ret = false;
		try {
			String pathString = Environment.getExternalStorageDirectory().toString();
			File path = new File(pathString + File.separator + "ICBC" + File.separator + "picture"
					+ File.separator);
			File file = null;
			if (!path.isDirectory()) {
				path.mkdirs();
			}
			// The millisecond timestamp gives each save its own file name unless two saves fall in
			// the same millisecond.
			file = new File(path, "ICBC_IMG_" + System.currentTimeMillis() + ".png");
			OutputStream fOutputStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
			fOutputStream.flush();
			fOutputStream.close();
			ContentValues values = new ContentValues(7);
			values.put(Images.Media.TITLE, file.getName());
			values.put(Images.Media.DISPLAY_NAME, file.getName());
			values.put(Images.Media.DATE_TAKEN, file.getName());
			values.put(Images.Media.MIME_TYPE, "image/png");
			values.put(Images.Media.DATA, file.getAbsolutePath());
			values.put(Images.Media.SIZE, file.getTotalSpace());
			// Registers the written file with the media store so gallery apps can list it; any
			// exception before this makes the method return false, though a file already written
			// stays on disk.
			context.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * 设置头像的URI。
	 * 
	 * @param tmpuri
	 *            传入图片的uri
	 */
	public static void setHeadImageUri(Uri tmpuri) {
		// setUserHeadImage reads the stored URI only when this flag equals "1".
		writeSharedPreferences("CheckMyPicture", "1");
		writeSharedPreferences("MyPictureUri", tmpuri.toString());
	}

	/**
	 * 设置Imageview的头像。
	 * 
	 * @param imageView
	 *            ImageView
	 */
	public static void setUserHeadImage(ImageView imageView) {
		if ("1".equals(CommonUtil.readSharedPreferences("CheckMyPicture"))) {
			Uri tmpuri = Uri.parse(CommonUtil.readSharedPreferences("MyPictureUri"));
			// Only the path part of the stored URI is passed on as the file to load.
			imageView.setImageBitmap(BitmapAjaxCallback.getResizedImage(tmpuri.getPath(), null, 0, true, 0));
		} else {
			// Without the flag, the default head picture is shown.
			imageView.setImageResource(R.drawable.icon_mine_head_pic);
		}
	}
}
