/*
 * Typed boolean and string wrappers over SharedPreUtils.get and put, with the default value passed
 * straight through.
 */
package com.icbc.utils;

import android.content.Context;

/**
 * 共享文件的布尔和字符串读写，存放在 SharedPreUtils 的同一个共享文件中
 */
public class SharedPrefUtils {

	public static boolean readBooleanFromSharedPref(Context ctx, String key, boolean defValue) {
		Boolean value = SharedPreUtils.get(ctx, key, defValue);
		return value;
	}

	public static void writeBooleanSharedPref(Context ctx, String key, boolean value) {
		SharedPreUtils.put(ctx, key, value);
	}

	/** 没有保存过时返回"" */
	public static String readStringFromSharedPref(Context ctx, String key) {
		return SharedPreUtils.get(ctx, key, "");
	}

	public static void writeStringSharedPref(Context ctx, String key, String value) {
		SharedPreUtils.put(ctx, key, value);
	}
}
