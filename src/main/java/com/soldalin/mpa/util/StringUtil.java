/*
 * A null-safe emptiness check: true for null or a zero-length string.
 */
package com.soldalin.mpa.util;

import android.text.TextUtils;

public class StringUtil {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
