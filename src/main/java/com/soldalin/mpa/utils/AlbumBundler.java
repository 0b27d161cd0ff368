package com.soldalin.mpa.utils;

import android.os.Bundle;

import com.soldalin.mpa.model.Album;

import icepick.Bundler;

/**
 * Saves an album in the instance state (Album is Serializable).
 */
public class AlbumBundler<T extends Album> implements Bundler<T> {

    @Override
    public void put(String key, T value, Bundle bundle) {
        bundle.putSerializable(key, value);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get(String key, Bundle bundle) {
        return (T) bundle.getSerializable(key);
    }
}
