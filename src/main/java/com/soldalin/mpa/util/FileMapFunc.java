/*
 * Ignores whatever value it receives and always returns the file given at construction, for use as
 * an Rx mapping step.
 */
package com.soldalin.mpa.util;

import java.io.File;

import rx.functions.Func1;

public final class FileMapFunc implements Func1 {
    public final File file;

    public FileMapFunc(File file) {
        this.file = file;
    }

    @Override
    public final Object call(Object obj) {
        return this.file;
    }
}
