/*
 * Stores values in one private SharedPreferences file, which is opened from the app context on the
 * first getInstance call. Objects go in as Gson JSON strings through putString and come back
 * through getString and Gson, either by Class or by a generic Type. Writes use apply, so they
 * reach disk asynchronously but later reads see them at once.
 */
package com.soldalin.mpa.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.soldalin.mpa.app.AppContext;

import java.lang.reflect.Type;

/**
 * The app's key-value cache: plain values and Gson-serialised objects in one SharedPreferences file.
 */
public final class PreferenceCache {
    private static volatile PreferenceCache instance;

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private PreferenceCache(Context context) {
        preferences = context.getSharedPreferences("preference_cache", Context.MODE_PRIVATE);
    }

    public static PreferenceCache getInstance() {
        // The volatile field and the second null check inside the lock keep two threads from each
        // building an instance.
        if (instance == null) {
            synchronized (PreferenceCache.class) {
                if (instance == null) {
                    instance = new PreferenceCache(AppContext.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    public void putObject(String key, Object value) {
        // A null object removes the key instead of storing JSON null, so getObject then returns
        // null.
        putString(key, value == null ? null : gson.toJson(value));
    }

    public <T> T getObject(String key, Class<T> type) {
        String json = getString(key);
        return json == null ? null : gson.fromJson(json, type);
    }

    public <T> T getTypedObject(String key, Type type) {
        String json = getString(key);
        // Use this for generic types such as lists, where a Class would lose the element type.
        return json == null ? null : gson.<T>fromJson(json, type);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * Returns 0 when the key is absent.
     */
    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
