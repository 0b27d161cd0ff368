/*
 * Gives the screen's width and height in pixels, read from the display metrics of the given
 * context's resources.
 */
package com.norrovex.adcommon.gdt.util;

import android.content.Context;

public class ScreenUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
