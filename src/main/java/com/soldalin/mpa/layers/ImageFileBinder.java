/*
 * Rx mapping step that binds the received file to its image detail through
 * ThemeManager.bindImageFile, then passes the same file on.
 */
package com.soldalin.mpa.layers;

import com.soldalin.mpa.model.ImageDetail;

import java.io.File;

import rx.functions.Func1;

public final class ImageFileBinder implements Func1 {
    public final ImageDetail imageDetail;

    public ImageFileBinder(ImageDetail imageDetail) {
        this.imageDetail = imageDetail;
    }

    @Override
    public final Object call(Object result) {
        File file = (File) result;
        ThemeManager.bindImageFile(imageDetail, file);
        return file;
    }
}
