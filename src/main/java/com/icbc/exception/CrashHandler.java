/*
 * A single shared instance, installed by init as the default handler, logs each uncaught exception
 * with its thread name and stack. It then passes the exception to the handler that was in place
 * before init, if there was one.
 */
package com.icbc.exception;

import android.content.Context;
import android.util.Log;

/**
 * Process-wide handler of uncaught exceptions: logs the crash, then hands it to the handler that
 * was in place before, so the process still ends as it would have.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		// The check makes a repeated init harmless. Without it, a second call would store this
		// object as defaultHandler, and the handler would then call itself endlessly.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
