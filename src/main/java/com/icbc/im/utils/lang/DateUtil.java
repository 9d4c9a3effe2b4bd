/*
 * A new SimpleDateFormat per call avoids sharing a formatter across threads; times use the
 * device's default time zone.
 */
package com.icbc.im.utils.lang;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	/** 今天，yyyyMMdd */
	public static String getDatefor8() {
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
	}

	/** 现在，yyyy-MM-dd HH:mm:ss */
	public static String getNowDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
