/*
 * Opens CropActivity through CropBuilder for one photo, and its result comes back with
 * CropBuilder.REQUEST_CROP.
 */
package com.soldalin.mpa.ui.module.album;

import android.app.Activity;
import android.net.Uri;

import com.soldalin.mpa.ui.module.album.crop.CropBuilder;

import java.io.File;

/**
 * Starts the crop of one picked photo (request 69) for the picker.
 */
public class CropHelper {

    public static void startCrop(Activity activity, File source, File dest, int maxWidth, int maxHeight, boolean circle) {
        CropBuilder builder = CropBuilder.of(Uri.fromFile(source), Uri.fromFile(dest));
        builder.setCircle(circle);
        // The ratio passed is maxWidth:maxHeight, so the saved crop has that shape and is then
        // scaled down to fit it.
        builder.withAspectRatio(maxWidth, maxHeight);
        builder.withMaxResultSize(maxWidth, maxHeight);
        builder.start(activity);
    }
}
