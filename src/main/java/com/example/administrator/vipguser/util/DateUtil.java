package com.example.administrator.vipguser.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date strings and the relative time labels of lists and chat.
 */
public class DateUtil {

    public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";

    public static String getStringByFormat(long milliseconds, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(milliseconds));
    }

    /**
     * Describes a past time relative to now: "刚刚" under a minute, "N分钟前" under an hour,
     * "N小时前" earlier today, "昨天 HH:mm", "MM-dd HH:mm" this year, else "yyyy-MM-dd". A time in
     * the future counts as "刚刚". An unparsable string is returned as given.
     */
    public static String formatDateStr2Desc(String date, String format) {
        Date time = parse(date, format);
        if (time == null) {
            return date;
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(time);
        long diff = now.getTimeInMillis() - time.getTime();
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        if (sameDay(now, then)) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (sameDay(yesterday, then)) {
            return "昨天 " + getStringByFormat(time.getTime(), "HH:mm");
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return getStringByFormat(time.getTime(), "MM-dd HH:mm");
        }
        return getStringByFormat(time.getTime(), "yyyy-MM-dd");
    }

    /**
     * True when the date, read with the format, falls on today's calendar day.
     */
    public static boolean isToday(String date, String format) {
        Date time = parse(date, format);
        if (time == null) {
            return false;
        }
        Calendar then = Calendar.getInstance();
        then.setTime(time);
        return sameDay(Calendar.getInstance(), then);
    }

    private static Date parse(String date, String format) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
