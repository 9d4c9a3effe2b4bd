/*
 * Formats a message timestamp for list display, choosing a shorter form the closer the date is to
 * the current clock.
 */
package com.icbc.im.ui.support;

import android.content.res.Resources;

import com.icbc.im.utils.lang.TimeUtils;

import java.util.Date;

public class MsgDateGetter {
    
    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    public static final long INTERVAL = 5 * 60 * 1000;

    public static final String getNaviItemDate(java.util.Date date, Resources mRes) {

        // Checks run in order: another year gives the date only; the same day gives hour and
        // minute; yesterday adds the 昨天 prefix; this week prefixes TimeUtils.getWeek's value;
        // anything else earlier this year shows full date and time.
        if (TimeUtils.isInTheSameYear(date.getTime(), new Date().getTime())) {
            if (TimeUtils.isInTheSameDay(date.getTime(), new Date().getTime())) {
                // 如果是当日的日期，只输入时分
                return TimeUtils.hh_mm_Format(date.getTime(), mRes);
            } else if (TimeUtils.isYesterdayByDate(date.getTime())) {
                return "昨天" + TimeUtils.hh_mm_Format(date.getTime(), mRes);
            } else if (TimeUtils.isThisWeek(date)) {

                String week = String.valueOf(TimeUtils.getWeek(date));
                return week + TimeUtils.hh_mm_Format(date.getTime(), mRes);
            } else {

                return TimeUtils.yyyy_MM_DD_HH_mm_format(date.getTime());
            }
        } else {
            return TimeUtils.yyyy_MM_DD_format(date.getTime());
        }
    }
}
