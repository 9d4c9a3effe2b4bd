/*
 * Logs messages at info level and throwables at error level, with an empty message and the stack
 * trace. String.valueOf turns a null message into the text null.
 */
package com.icbc.im.utils;

import android.util.Log;

/**
 * Log output of the IM HTTP and web-bridge code.
 */
public class ICBCLogUtil {
	private static final String TAG = "ICBCIM";

	public static void log(String msg) { Log.i(TAG, String.valueOf(msg)); }
	public static void log(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
	public static void log(Throwable e) { Log.e(TAG, "", e); }
	public static void log(String tag, Throwable e) { Log.e(tag, "", e); }
}
