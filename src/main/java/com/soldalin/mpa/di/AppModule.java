package com.soldalin.mpa.di;

import android.content.Context;

/**
 * Supplies the application context to the component.
 */
public class AppModule {
    private final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    public Context provideContext() {
        return context;
    }
}
