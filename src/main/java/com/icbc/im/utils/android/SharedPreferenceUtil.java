/*
 * Wraps one private preferences file opened in the constructor. Getters return the given default
 * when a key is missing, and each write opens its own editor.
 */
package com.icbc.im.utils.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file of the IM settings.
 */
public class SharedPreferenceUtil {
	private final SharedPreferences sp;

	public SharedPreferenceUtil(Context context, String fileName) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public boolean getBooleanValue(String key, boolean def) { return sp.getBoolean(key, def); }
	public int getIntValue(String key, int def) { return sp.getInt(key, def); }
	public long getLongValue(String key, long def) { return sp.getLong(key, def); }
	public String getStringValue(String key, String def) { return sp.getString(key, def); }
	/**
	 * commit writes to disk synchronously and blocks the calling thread, so a run of writes costs
	 * one disk write each.
	 */
	public void writeBooleanValue(String key, boolean value) { sp.edit().putBoolean(key, value).commit(); }
	public void writeIntValue(String key, int value) { sp.edit().putInt(key, value).commit(); }
	public void writeLongValue(String key, long value) { sp.edit().putLong(key, value).commit(); }
	public void writeStringValue(String key, String value) { sp.edit().putString(key, value).commit(); }
}
