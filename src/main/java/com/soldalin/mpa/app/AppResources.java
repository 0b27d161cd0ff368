package com.soldalin.mpa.app;

/**
 * The app's strings by resource id, from the application context.
 */
public class AppResources {

    public static String getString(int resId) {
        return AppContext.getStringById(resId);
    }

    public static String getString(int resId, Object... args) {
        return AppContext.getFormattedString(resId, args);
    }
}
