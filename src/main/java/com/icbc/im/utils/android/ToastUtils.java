/*
 * Shows toasts from any thread: each call checks for null, then posts a Runnable to a new Handler
 * on the main looper, so the Toast is built and shown there. The overloads without a context use
 * the IMApp application context.
 */
package com.icbc.im.utils.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.icbc.im.application.IMApp;

/**
 * Toasts; may be called from any thread (shown on the main looper).
 */
public class ToastUtils {

	private static void show(final Context context, final CharSequence text, final int duration) {
		// A null context or text is dropped silently, with no toast and no error.
		if (context == null || text == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The application context is used for the toast, so it does not depend on an
				// Activity window.
				Toast.makeText(context.getApplicationContext(), text, duration).show();
			}
		});
	}

	public static void toast(int resId) {
		Context context = IMApp.getInstance().getApplicationContext();
		// The string resource is resolved on the calling thread, before posting.
		show(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void toast(String text) {
		show(IMApp.getInstance().getApplicationContext(), text, Toast.LENGTH_SHORT);
	}

	public static void showShortToast(Context context, String text) { show(context, text, Toast.LENGTH_SHORT); }
	public static void showLongToast(Context context, String text) { show(context, text, Toast.LENGTH_LONG); }
	public static void showLongToast(Context context, int resId) { show(context, context.getString(resId), Toast.LENGTH_LONG); }
	public static void showtoast(Context context, String text) { show(context, text, Toast.LENGTH_SHORT); }
}
