package com.soldalin.mpa.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Decoding of the older screens' local photos, upright.
 */
public class BitmapUtil {

    /** The photo's EXIF rotation in degrees (0, 90, 180 or 270). */
    public static int readPictureDegree(String path) {
        return BitmapUtils.getExifRotation(path);
    }

    /** Decodes at 1/sampleSize of the size, turned upright when rotate is set. */
    public static Bitmap decodeSampledBitmap(String path, int sampleSize, boolean rotate) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int degree = rotate && bitmap != null ? readPictureDegree(path) : 0;
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
