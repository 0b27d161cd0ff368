package com.soldalin.mpa.util;

import android.view.WindowManager;

/**
 * Another name the older screens use for {@link WindowUtil}.
 */
public class Util extends WindowUtil {

    /** True when the screen has an on-screen navigation bar. */
    public static boolean hasSoftKeys(WindowManager manager) {
        return hasNavigationBar(manager);
    }
}
