// Stand-in for the Sina Weibo SDK's logger (com.sina.weibo.sdk.utils.LogUtil): writes to logcat.
package com.sina.weibo.sdk.utils;

import android.util.Log;

public class LogUtil {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
