/*
 * Stores the given file under this object's fixed path through ThemeManager, then emits that same
 * path as the result.
 */
package com.soldalin.mpa.layers;

import java.io.File;

import rx.functions.Func1;

public final class FilePathFunc implements Func1<File, String> {
    public final String path;

    public FilePathFunc(String path) {
        this.path = path;
    }

    @Override
    public final String call(File file) {
        ThemeManager.storeFile(path, file);
        return path;
    }
}
