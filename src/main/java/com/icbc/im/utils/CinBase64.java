/*
 * Encodes without line breaks, giving one-line strings, and decodes with DEFAULT flags, which also
 * accepts wrapped input.
 */
package com.icbc.im.utils;

import android.util.Base64;

/**
 * Base64 of stored settings (theme, report words).
 */
public class CinBase64 {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
