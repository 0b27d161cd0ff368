package com.soldalin.mpa.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks a name or subtitle the user typed against a rule.
 */
public class NameChecker {

    /** Letters (any script), digits, spaces and common punctuation; 1 to 20 characters. */
    public static final String DEFAULT_RULE = "^[\\p{L}\\p{N}\\p{Zs}\\p{P}]{1,20}$";

    /** True when the name is empty or does not match the rule (e.g. emoji, or too long). */
    public static boolean isInvalid(Context context, String name, String rule) {
        return TextUtils.isEmpty(name) || !Pattern.compile(rule).matcher(name).matches();
    }
}
