/*
 * Time helpers: parses compact 14-digit timestamps and formats countdown text.
 */
package com.icbc.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 商城的时间工具
 */
public class DateUtil {

	/** "yyyyMMddHHmmss" 转为毫秒数，格式不对时返回0 */
	public static long getLongTimeByDateString(String date) {
		try {
			// Parsing uses the device's default time zone. A fresh formatter per call avoids
			// sharing a SimpleDateFormat, which is not thread-safe.
			return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** 剩余秒数转为倒计时文字 "HH:mm:ss"（小时可超过24） */
	public static String getDateStrByMillis(long seconds) {
		// Example: 90061 seconds gives 25 h, 1 min and 1 s, shown as "25:01:01".
		long hours = seconds / 3600;
		long minutes = seconds % 3600 / 60;
		long secs = seconds % 60;
		return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, secs);
	}
}
