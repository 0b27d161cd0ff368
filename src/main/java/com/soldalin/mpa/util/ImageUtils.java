/*
 * Wraps FileUtils.copyFile and ImageLoader.loadCenterCropSimple so that callers can work with path
 * strings instead of File objects.
 */
package com.soldalin.mpa.util;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

/**
 * Local photo files: copying one, showing one.
 */
public class ImageUtils {

    public static void copyFile(Context context, String sourcePath, String targetPath) {
        FileUtils.copyFile(new File(sourcePath), new File(targetPath));
    }

    public static void loadPhoto(Context context, ImageView imageView, String path) {
        ImageLoader.loadCenterCropSimple(context, imageView, path);
    }
}
