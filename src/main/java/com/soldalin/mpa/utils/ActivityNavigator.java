package com.soldalin.mpa.utils;

import android.content.Context;

import com.soldalin.mpa.model.AppConfig;
import com.soldalin.mpa.util.IntentNavigator;

/**
 * Another name some screens use for {@link IntentNavigator}.
 */
public class ActivityNavigator extends IntentNavigator {

    /**
     * The config page of the given type (20: the feedback page listing albums).
     */
    public static void openConfigAlbums(Context context, AppConfig config, int openUrlType) {
        openConfigPage(context, config, openUrlType);
    }
}
