/*
 * Static helpers: an installed-app check by package name, and a null-to-empty string conversion.
 */
package com.soldalin.socialshare.e;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Small helpers of the share handlers.
 */
public class ShareUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        // A null context counts as not installed, so a cleared activity reference reads as a
        // missing app.
        if (context == null) return false;
        try {
            // Succeeds only when the package is known to the package manager;
            // NameNotFoundException means it is absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
