/*
 * Date and time helpers over epoch milliseconds: fixed-pattern formatting, same-day, same-year and
 * same-week checks, and time-of-day arithmetic. Every method goes through the private format or
 * calendar helpers, so all results follow the device's default time zone. Day comparisons are done
 * by comparing formatted yyyyMMdd text.
 */
package com.icbc.im.utils.lang;

import android.content.res.Resources;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
	private static final long DAY = 24L * 3600 * 1000;
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * A new SimpleDateFormat is built on every call because that class is not thread-safe, and
	 * these static methods may run on any thread.
	 */
	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	private static Calendar calendar(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c;
	}

	public static boolean isInTheSameDay(long t1, long t2) {
		return format("yyyyMMdd", t1).equals(format("yyyyMMdd", t2));
	}

	/** 两个日期串（yyyyMMdd 或更长）是否同一天 */
	public static boolean isInTheSameDay(String d1, String d2) {
		// A null string, or one shorter than eight characters, gives false, so substring never
		// throws.
		if (d1 == null || d2 == null || d1.length() < 8 || d2.length() < 8) {
			return false;
		}
		return d1.substring(0, 8).equals(d2.substring(0, 8));
	}

	public static boolean isInTheSameYear(long t1, long t2) {
		return calendar(t1).get(Calendar.YEAR) == calendar(t2).get(Calendar.YEAR);
	}

	public static boolean isYesterdayByDate(long time) {
		return isInTheSameDay(time, System.currentTimeMillis() - DAY);
	}

	public static boolean isThisWeek(Date date) {
		Calendar now = Calendar.getInstance();
		Calendar c = calendar(date.getTime());
		return now.get(Calendar.YEAR) == c.get(Calendar.YEAR)
				&& now.get(Calendar.WEEK_OF_YEAR) == c.get(Calendar.WEEK_OF_YEAR);
	}

	public static String getWeek(Date date) {
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes WEEK
		// from 0.
		return WEEK[calendar(date.getTime()).get(Calendar.DAY_OF_WEEK) - 1];
	}

	public static String hh_mm_Format(long time, Resources res) {
		return format("HH:mm", time);
	}

	public static String yyyy_MM_DD_HH_mm_format(long time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	public static String yyyy_MM_DD_HH_mm_format_forcrash(long time) {
		return format("yyyy-MM-dd_HH-mm-ss", time);
	}

	public static String yyyy_MM_DD_format(long time) {
		return format("yyyy-MM-dd", time);
	}

	public static String yyyy_MM_DD_Format(long time) {
		return format("yyyy年MM月dd日", time);
	}

	public static String formatDate(long time) {
		return format("yyyy-MM-dd HH:mm:ss", time);
	}

	/** 时间点在当天内的毫秒数 */
	public static long getMiliSecondOfDay(long time) {
		Calendar c = calendar(time);
		// Example: 01:02:03.004 gives ((1*60+2)*60+3)*1000+4 = 3723004 ms.
		return ((c.get(Calendar.HOUR_OF_DAY) * 60L + c.get(Calendar.MINUTE)) * 60 + c.get(Calendar.SECOND)) * 1000
				+ c.get(Calendar.MILLISECOND);
	}

	/** 两个时间之差是否小于 offset */
	public static boolean isSmallOfOffset(long t1, long t2, long offset) {
		// The comparison is strict: t1=1000, t2=1500 and offset 500 give false. The order of the
		// two times does not matter.
		return Math.abs(t2 - t1) < offset;
	}
}
