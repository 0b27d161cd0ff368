package com.soldalin.mpa.utils;

import com.soldalin.mpa.util.DateUtils;

/**
 * Formats the times shown in lists ("yyyy-MM-dd").
 */
public class TimeFormatter {

    public static String format(long time) {
        return DateUtils.formatDate(time);
    }
}
