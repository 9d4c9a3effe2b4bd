// Stand-in for the safe keyboard SDK's library holder (com.utils.safeHandle): loads libEncrypt
// (stubs/native/Encrypt.c) through com.microsoft.Encrypt and keeps the SDK's outside handler.
package com.utils;

import android.os.Handler;

import com.microsoft.Encrypt;

public class safeHandle {
	private static Handler sOutHandler;

	/** True once libEncrypt is loaded, so that keys are mapped and Encrypt's natives can be called. */
	public static boolean getLoadLibraryState() {
		return Encrypt.initialize("");
	}

	/** A handler that gets a copy of every key message; null for none. */
	public static void setOutHandler(Handler handler) {
		sOutHandler = handler;
	}

	static Handler getOutHandler() {
		return sOutHandler;
	}
}
