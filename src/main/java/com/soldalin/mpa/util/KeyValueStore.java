/*
 * Keeps the older screens' names for a named preferences store: three static factories, plus three
 * accessors that forward to the inherited gitData and editorData.
 */
package com.soldalin.mpa.util;

import android.content.Context;

/**
 * Another name the older screens use for {@link SharedPreferencesUtil}.
 */
public class KeyValueStore extends SharedPreferencesUtil {

    private KeyValueStore(Context context, String name) {
        super(context, name);
    }

    /**
     * Every call builds a new wrapper; open and get only forward here.
     */
    public static KeyValueStore getInstance(Context context, String name) {
        return new KeyValueStore(context, name);
    }

    public static KeyValueStore open(Context context, String name) {
        return getInstance(context, name);
    }

    public static KeyValueStore get(Context context, String name) {
        return getInstance(context, name);
    }

    public String get(String key) {
        return gitData(key);
    }

    public String getString(String key) {
        return gitData(key);
    }

    public void put(String key, String value) {
        editorData(key, value);
    }
}
