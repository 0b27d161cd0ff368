/*
 * Formats numbers as decimal strings with a fixed count of fraction digits in the default locale.
 */
package com.soldalin.mpa.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class NumberFormatUtils {

    /**
     * 将数字转成小数点的
     *
     * @param savePoint 保存小数点位数
     */
    public static String formatNumber(double num, int savePoint) {
        //格式化小数
        NumberFormat nf = DecimalFormat.getNumberInstance();
        // No grouping, with equal minimum and maximum fraction digits, gives a fixed form:
        // formatNumber(1234.5, 2) yields "1234.50" rather than "1,234.5" where '.' is the decimal
        // separator.
        nf.setGroupingUsed(false);//关闭每三位分隔符设置
        nf.setMinimumFractionDigits(savePoint);//设置保留几位小数点
        nf.setMaximumFractionDigits(savePoint);//设置保留几位小数点
        return nf.format(num);
    }

    public static String formatTwoDecimals(double num) {
        return formatNumber(num, 2);
    }


    public static String formatDecimalString(String decimal) {
        try {
            // Null or empty input gives "". Text that Double cannot parse comes back unchanged, so
            // "3.1" becomes "3.10" while "abc" stays "abc".
            if (TextUtils.isEmpty(decimal))
                return "";
            return NumberFormatUtils.formatTwoDecimals(Double.valueOf(decimal));
        } catch (Exception e) {
            e.printStackTrace();
            return decimal;
        }
    }

}
