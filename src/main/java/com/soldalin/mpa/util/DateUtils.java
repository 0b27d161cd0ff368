package com.soldalin.mpa.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the app. Times below 10^11 are taken as seconds (the server's), larger ones as
 * milliseconds.
 */
public final class DateUtils {

    private DateUtils() { }

    private static long toMillis(long time) {
        return time < 100000000000L ? time * 1000 : time;
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(toMillis(time)));
    }

    public static String formatDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    /**
     * A numeric text is a time; any other text is returned as it is.
     */
    public static String formatDate(String time) {
        if (!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)) {
            return formatDate(Long.parseLong(time));
        }
        return time;
    }

    public static String formatMonth(long time) {
        return format("yyyy-MM", time);
    }

    public static String formatYear(long time) {
        return format("yyyy", time);
    }

    /**
     * "HH:mm:ss" to milliseconds.
     */
    public static long parseTimeMillis(String text) {
        String[] parts = text.trim().split(":");
        long seconds = 0;
        for (String part : parts) {
            seconds = seconds * 60 + Long.parseLong(part.trim());
        }
        return seconds * 1000;
    }
}
