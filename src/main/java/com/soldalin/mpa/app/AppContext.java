/*
 * Keeps the Application in a static holder that App.onCreate fills through init, and offers its
 * context and string lookups to any code in the process.
 */
package com.soldalin.mpa.app;

import android.app.Application;
import android.content.Context;

/**
 * Process-wide handle on the Application, set by App at start.
 */
public final class AppContext {
    /**
     * Stays null until init runs; getStringById and getFormattedString call through it and so
     * throw NullPointerException if used earlier.
     */
    private static AppContext instance;

    private final Application application;

    private AppContext(Application application) {
        this.application = application;
    }

    /**
     * Package-private, so only this package can set it; a second call replaces the holder.
     */
    static void init(Application application) {
        instance = new AppContext(application);
    }

    public static AppContext getInstance() {
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application.getApplicationContext();
    }

    public static String getStringById(int resId) {
        return instance.getContext().getString(resId);
    }

    public static String getFormattedString(int resId, Object... args) {
        return instance.getContext().getString(resId, args);
    }
}
