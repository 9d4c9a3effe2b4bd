/*
 * isEmpty treats whitespace-only strings as empty; isNumber accepts one or more ASCII digits with
 * no sign or point, so "" and "-1" are false.
 */
package com.icbc.im.utils.lang;

public class CommonUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNumber(String s) {
		return s != null && s.matches("\\d+");
	}

	/** 语音秒数显示为 m:ss */
	public static String voiceTimeFormat(int seconds) {
		return ComputeUtils.voiceTimeFormat(seconds);
	}
}
