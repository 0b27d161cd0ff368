package com.soldalin.mpa.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named preferences file of the older version: text values by key.
 */
public class SharedPreferencesUtil {
    protected final SharedPreferences preferences;

    protected SharedPreferencesUtil(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtil getInstance(Context context, String name) {
        return new SharedPreferencesUtil(context, name);
    }

    /** The value, or "" when none is stored. */
    public String gitData(String key) {
        return preferences.getString(key, "");
    }

    public void editorData(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void removeData(String key) {
        preferences.edit().remove(key).apply();
    }
}
