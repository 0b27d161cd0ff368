/*
 * Saves a GalleryConfig in an instance-state Bundle as a Gson JSON string and restores it. A null
 * config writes nothing, so restoring finds no key and returns null.
 */
package com.soldalin.mpa.utils;

import android.os.Bundle;

import com.google.gson.Gson;
import com.soldalin.mpa.model.GalleryConfig;

import icepick.Bundler;

/**
 * Saves the gallery config in the instance state as JSON.
 */
public class GalleryConfigBundler<T extends GalleryConfig> implements Bundler<T> {

    @Override
    public void put(String key, T value, Bundle bundle) {
        if (value != null) {
            bundle.putString(key, new Gson().toJson(value));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get(String key, Bundle bundle) {
        String json = bundle.getString(key);
        return json == null ? null : (T) new Gson().fromJson(json, GalleryConfig.class);
    }
}
