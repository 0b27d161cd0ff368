package com.soldalin.mpa.util;

import android.os.Bundle;

import java.io.File;

import icepick.Bundler;

/**
 * Saves a file in the instance state (File is Serializable).
 */
public class FileBundler<T extends File> implements Bundler<T> {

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
