/*
 * Decodes the source file, crops the largest centred rectangle with the requested aspect ratio,
 * and scales it down to the maximum size. It saves the result as JPEG at the output path and
 * finishes at once without showing any UI. Both success and failure are returned to the caller
 * through the extra keys that CropBuilder defines and reads back.
 */
package com.soldalin.mpa.ui.module.album.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The crop screen: cuts the largest centred piece of the source with the asked aspect ratio,
 * scales it down to the maximum size, writes it as JPEG to the output and returns the crop
 * (rotation, source size, crop size and offset) to the caller.
 */
public class CropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras the lookups below return null, and the flow falls through to the error
        // result.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        Uri source = extras.getParcelable(CropBuilder.EXTRA_SOURCE);
        Uri output = extras.getParcelable(CropBuilder.EXTRA_OUTPUT);
        Intent result = new Intent();
        try {
            // getPath only names a local file for file: URIs such as the ones CropHelper builds.
            Bitmap bitmap = source == null ? null : BitmapFactory.decodeFile(source.getPath());
            if (bitmap == null || output == null) {
                // Thrown so that a missing or undecodable image takes the same error path as a
                // failed write.
                throw new IOException("cannot read the image " + source);
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float aspectX = extras.getFloat(CropBuilder.EXTRA_ASPECT_X, 0);
            float aspectY = extras.getFloat(CropBuilder.EXTRA_ASPECT_Y, 0);
            int cropWidth = width;
            int cropHeight = height;
            if (aspectX > 0 && aspectY > 0) {
                // Compares width/height with aspectX/aspectY without dividing. For 4000x3000 at
                // 1:1, 4000 > 3000, so the width is cut to 3000. For 3000x4000 at 16:9, 27000 <
                // 64000, so the height becomes round(1687.5) = 1688.
                if (width * aspectY > height * aspectX) {
                    cropWidth = Math.round(height * aspectX / aspectY);
                } else {
                    cropHeight = Math.round(width * aspectY / aspectX);
                }
            }
            // Centres the crop: the 4000x3000 example gets x = 500 and y = 0.
            int x = (width - cropWidth) / 2;
            int y = (height - cropHeight) / 2;
            Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, cropWidth, cropHeight);
            int maxWidth = extras.getInt(CropBuilder.EXTRA_MAX_WIDTH, 0);
            int maxHeight = extras.getInt(CropBuilder.EXTRA_MAX_HEIGHT, 0);
            // The factor never goes above 1, so small crops are never enlarged. A 3000x3000 crop
            // with a 1080x1080 limit gets 0.36.
            float scale = 1f;
            if (maxWidth > 0 && cropWidth > maxWidth) {
                scale = Math.min(scale, (float) maxWidth / cropWidth);
            }
            if (maxHeight > 0 && cropHeight > maxHeight) {
                scale = Math.min(scale, (float) maxHeight / cropHeight);
            }
            if (scale < 1f) {
                // Math.max keeps each side at 1 pixel or more when rounding would give 0.
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropWidth * scale)),
                        Math.max(1, Math.round(cropHeight * scale)), true);
            }
            // try-with-resources closes the file even if compress throws.
            try (OutputStream out = new FileOutputStream(output.getPath())) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The rotation is always 0. The thumb size is the full source size, and all values are
            // floats, the type CropBuilder's getters read.
            result.putExtra(CropBuilder.EXTRA_ROTATE, 0f)
                    .putExtra(CropBuilder.EXTRA_THUMB_WIDTH, (float) width)
                    .putExtra(CropBuilder.EXTRA_THUMB_HEIGHT, (float) height)
                    .putExtra(CropBuilder.EXTRA_CROP_WIDTH, (float) cropWidth)
                    .putExtra(CropBuilder.EXTRA_CROP_HEIGHT, (float) cropHeight)
                    .putExtra(CropBuilder.EXTRA_CROP_X, (float) x)
                    .putExtra(CropBuilder.EXTRA_CROP_Y, (float) y)
                    .setData(output);
            setResult(RESULT_OK, result);
        } catch (IOException | RuntimeException e) {
            result.putExtra(CropBuilder.EXTRA_ERROR, e);
            setResult(CropBuilder.RESULT_ERROR, result);
        }
        // Runs on both paths, so the caller gets exactly one result.
        finish();
    }
}
