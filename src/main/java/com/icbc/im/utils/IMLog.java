/*
 * Logcat helpers: i and println log at info level, d at debug level and e at error level. The
 * overloads without a tag use the fixed one, and String.valueOf turns a null message into the text
 * null.
 */
package com.icbc.im.utils;

import android.util.Log;

/**
 * IM log output (logcat tag "com.icbc.im" unless one is given).
 */
public class IMLog {
	private static final String TAG = "com.icbc.im";

	public static void i(String msg) { Log.i(TAG, String.valueOf(msg)); }
	public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
	public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
	public static void e(String msg) { Log.e(TAG, String.valueOf(msg)); }
	public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
	public static void println(String msg) { Log.i(TAG, String.valueOf(msg)); }
}
