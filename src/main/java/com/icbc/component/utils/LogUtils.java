/*
 * Thin static wrappers over android.util.Log at four levels, with the tag passed through
 * unchanged.
 */
package com.icbc.component.utils;

import android.util.Log;

/** Logging with a tag and a message, as android.util.Log takes them. */
public class LogUtils {

	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into the text "null" before it reaches Log.
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
