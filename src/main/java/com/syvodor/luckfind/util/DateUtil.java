/*
 * Date helpers on the device's default calendar and time zone. They cover formatting with fixed
 * patterns, whole-day differences, readable durations, and calendar arithmetic through the private
 * add helper. There is also a one-day limit check for query ranges that explains its refusals in a
 * toast. Each call makes its own SimpleDateFormat or Calendar, so no formatter is shared between
 * threads.
 */
package com.syvodor.luckfind.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    /**
     * Formats a date with the given pattern; "" for a null date.
     */
    public static String getSpecifyDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // Locale.CHINA fixes month and weekday names in text patterns; patterns made only of
        // digits are unaffected.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Whole days from one date to another (null counts as 0).
     */
    public static int differentDaysByMillisecond(Date from, Date to) {
        if (from == null || to == null) {
            return 0;
        }
        // Integer division truncates toward zero: 23 hours apart gives 0, 47 hours gives 1, and
        // from later than to gives a negative count.
        return (int) ((to.getTime() - from.getTime()) / DAY_MS);
    }

    /**
     * A duration as text, e.g. 1800000 gives "30分钟" and 90000000 gives "1天1小时".
     */
    public static String formatMilliseconds(long ms) {
        // Under one minute only seconds are shown, e.g. 45000 gives "45秒". From one minute up,
        // leftover seconds are dropped, so 90000 gives "1分钟".
        long minutes = ms / 60000;
        if (minutes == 0) {
            return ms / 1000 + "秒";
        }
        long days = minutes / (24 * 60);
        // Hours are taken modulo 24 because whole days were counted above: 90000000 ms is 1500
        // minutes, so 1 day, 25 % 24 = 1 hour and 0 minutes.
        long hours = minutes / 60 % 24;
        minutes = minutes % 60;
        StringBuilder sb = new StringBuilder();
        if (days != 0) sb.append(days).append("天");
        if (hours != 0) sb.append(hours).append("小时");
        if (minutes != 0) sb.append(minutes).append("分钟");
        return sb.toString();
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getCurrentDate() {
        return getSpecifyDate(new Date(), "yyyy-MM-dd");
    }

    public static String getCurrentDateTime() {
        return getSpecifyDate(new Date(), "yyyy-MM-dd HH:mm");
    }

    public static String getCurrentDateTime2() {
        return getSpecifyDate(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    public static String getCurrentDateTimeMilliSecond(long ms) {
        return getSpecifyDate(new Date(ms), "yyyy-MM-dd HH:mm");
    }

    /**
     * Now moved by the given number of days, in milliseconds.
     */
    public static long getPreviousOrNextDaysOfNow(int days) {
        // A negative count moves backward in time.
        return getPreviousOrNextDaysOfDate(new Date(), days).getTime();
    }

    public static Date getPreviousOrNextDaysOfDate(Date date, int days) {
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    public static Date getPreviousOrNextMonthsOfDate(Date date, int months) {
        return add(date, Calendar.MONTH, months);
    }

    public static Date getPreviousOrNextYearsOfDate(Date date, int years) {
        return add(date, Calendar.YEAR, years);
    }

    /**
     * Today at 23:59:59.
     */
    public static Date getEndOfCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        // With milliseconds at 0 the instant is one second short of midnight, and times within
        // that last second fall after it.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Checks a query range: true when start is before end and the range is at most one day;
     * otherwise shows why and returns false.
     */
    public static boolean moreOneDay(long startTime, long endTime, Context context) {
        // Equal start and end times also count as invalid.
        if (startTime >= endTime) {
            Utils.showToast(context, "开始时间需早于结束时间");
            return false;
        }
        // A range of exactly one day (86400000 ms) is still accepted, while one millisecond more
        // is rejected.
        if (endTime - startTime > DAY_MS) {
            Utils.showToast(context, "查询时间范围不能超过1天");
            return false;
        }
        return true;
    }

    private static Date add(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add carries into larger fields and clamps to the end of a month; for example,
        // the 31st plus one month lands on the last day of a shorter month.
        calendar.add(field, amount);
        return calendar.getTime();
    }
}
