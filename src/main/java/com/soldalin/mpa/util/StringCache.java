/*
 * Process-wide string cache: a lazily created singleton that holds a lazily created HashMap. Empty
 * or null values are never stored, and get returns null both for absent keys and before any put.
 * Once put has been called, clear drops the map and the singleton, so the next getInstance builds
 * a new one.
 */
package com.soldalin.mpa.util;

import android.text.TextUtils;

import java.util.HashMap;

public class StringCache {
    private volatile static StringCache instance;
    private HashMap<String, String> cacheMap;

    public static StringCache getInstance() {
        // Double-checked locking on the volatile field creates the instance once until clear
        // resets it.
        if (instance == null) {
            synchronized (StringCache.class) {
                if (instance == null) {
                    instance = new StringCache();
                }
            }
        }
        return instance;
    }

    private StringCache() {

    }

    public void clear() {
        if (cacheMap != null) {
            cacheMap.clear();
            cacheMap = null;
            instance = null;
        }
    }

    public String get(String key) {
        if (cacheMap != null) {
            return cacheMap.get(key);
        }
        return null;
    }

    public void put(String key, String value) {
        if (cacheMap == null) {
            cacheMap = new HashMap<>();
        }

        if (!TextUtils.isEmpty(value)) {
            cacheMap.put(key, value);
        }
    }
}
