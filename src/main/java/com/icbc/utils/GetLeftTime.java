/*
 * Builds a Chinese countdown text for a timed sale from millisecond timestamps. The text shows the
 * time until the start, the time until the end, or an ended notice. getLeftTime converts the
 * timestamps to whole seconds and hands them to getPromotionTimer. getPromotionTimer appends to
 * the shared builder sb and returns its whole content. sb is never cleared, so repeated calls on
 * one instance accumulate text.
 */
package com.icbc.utils;

public class GetLeftTime {
	StringBuilder sb = new StringBuilder();
	long startTime;
	long endTime;
	long sysTime;

	public void getLeftTime(long startTime, long endTime, long sysTime) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.sysTime = sysTime;
		// Integer division truncates toward zero, so a start 999 ms away counts as 0 seconds and
		// takes the "already started" path. Negative results are clamped to 0 below.
		long sTime = (startTime - sysTime) / 1000;// 距开始的秒数
		long sysSecond = (endTime - sysTime) / 1000;// 距结束的秒数
		sTime = sTime <= 0l ? 0l : sTime;
		sysSecond = sysSecond <= 0l ? 0l : sysSecond;
		// The returned string is discarded here; the text stays in sb.
		getPromotionTimer(sTime, sysSecond);
	}

	public String getPromotionTimer(long sTime, long sysSecond) {
		// The sale has started and not yet ended, so the text counts down to the end.
		if (sysSecond > 0 && sTime == 0) {
			double second = Math.floor((sysSecond % 60));
			String secondS;
			if (second < 10) {
				secondS = "0" + (long) second;
			} else {
				secondS = (long) second + "";
			}
			double minite = Math.floor((sysSecond / 60) % 60);
			String miniteS;
			if (minite < 10) {
				miniteS = "0" + (long) minite;
			} else {
				miniteS = (long) minite + "";
			}

			// hour is total hours and d the hours within the day, which the text shows: 90061 s
			// gives "1天1小时01分01秒".
			double hour = Math.floor((sysSecond / 3600));
			double day = Math.floor(sysSecond / 3600 / 24);// 天
			double d = Math.floor(sysSecond / 3600) - (day * 24);
			if (second != 0 || hour != 0 || minite != 0 || second != 0) {
				sb.append((long) day + "天").append((long) d + "小时").append(miniteS + "分")
						.append(secondS + "秒").append("活动结束");
			}

			sysSecond = sysSecond - 1;
		} else if (sysSecond > 0 && sTime > 0) {
			// Before the start, the text counts down to the start. For sTime 3725: second 5 gives
			// "05", minute 62 % 60 = 2 gives "02", day is 0 and hour is 1. The result is
			// "0天1小时02分05秒抢购开始".
			double second = Math.floor((sTime % 60));
			String secondS;
			if (second < 10) {
				secondS = "0" + (long) second;
			} else {
				secondS = (long) second + "";
			}
			double minite = Math.floor((sTime / 60) % 60);
			String miniteS;
			if (minite < 10) {
				miniteS = "0" + (long) minite;
			} else {
				miniteS = (long) minite + "";
			}

			double hour = Math.floor((sTime / 3600));
			double day = Math.floor(sTime / 3600 / 24);// 天
			double d = Math.floor(sTime / 3600) - (day * 24);
			if (second != 0 || hour != 0 || minite != 0 || second != 0) {
				sb.append((long) day + "天").append((long) d + "小时").append(miniteS + "分")
						.append(secondS + "秒").append("抢购开始");
			}
			sTime = sTime - 1;
		} else if (sysSecond <= 0 || sTime > 0) {
			sb.append("活动已结束...");
		}
		return sb.toString();
	}
}
