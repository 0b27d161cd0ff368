/*
 * Gathers the source, output, aspect ratio and maximum size into one Bundle, starts CropActivity
 * with it, and gives static readers for the Intent that comes back. The extra keys are
 * package-private and are shared with CropActivity, which reads the request keys and writes the
 * result keys.
 */
package com.soldalin.mpa.ui.module.album.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Starts CropActivity for request 69 and reads its result: RESULT_OK with the crop extras, or
 * result 96 with the error.
 */
public class CropBuilder {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    /**
     * Changing any key means changing both sides, because CropActivity uses these same constants.
     */
    static final String EXTRA_SOURCE = "crop_source";
    static final String EXTRA_OUTPUT = "crop_output";
    static final String EXTRA_ASPECT_X = "crop_aspect_x";
    static final String EXTRA_ASPECT_Y = "crop_aspect_y";
    static final String EXTRA_MAX_WIDTH = "crop_max_width";
    static final String EXTRA_MAX_HEIGHT = "crop_max_height";
    static final String EXTRA_ROTATE = "crop_rotate";
    static final String EXTRA_THUMB_WIDTH = "crop_thumb_width";
    static final String EXTRA_THUMB_HEIGHT = "crop_thumb_height";
    static final String EXTRA_CROP_WIDTH = "crop_width";
    static final String EXTRA_CROP_HEIGHT = "crop_height";
    static final String EXTRA_CROP_X = "crop_x";
    static final String EXTRA_CROP_Y = "crop_y";
    static final String EXTRA_ERROR = "crop_error";

    /**
     * Each with* call writes into this bundle, and start copies all of it into the Intent.
     */
    private final Bundle extras = new Bundle();

    private CropBuilder(Uri source, Uri output) {
        extras.putParcelable(EXTRA_SOURCE, source);
        extras.putParcelable(EXTRA_OUTPUT, output);
    }

    public static CropBuilder of(Uri source, Uri output) {
        return new CropBuilder(source, output);
    }

    public CropBuilder withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_X, x);
        extras.putFloat(EXTRA_ASPECT_Y, y);
        return this;
    }

    /**
     * Same as withAspectRatio, with the same two values.
     */
    public CropBuilder aspectRatio(float x, float y) {
        return withAspectRatio(x, y);
    }

    /**
     * A value of 0 or less on either side means no limit in that direction, because CropActivity
     * only scales when the limit is positive.
     */
    public CropBuilder withMaxResultSize(int width, int height) {
        extras.putInt(EXTRA_MAX_WIDTH, width);
        extras.putInt(EXTRA_MAX_HEIGHT, height);
        return this;
    }

    /**
     * The circle only changes how the crop frame is drawn; the saved image stays rectangular.
     */
    public CropBuilder setCircle(boolean circle) {
        // Nothing is written to the extras, so CropActivity never receives the flag.
        return this;
    }

    public CropBuilder withOptions(CropOptions options) {
        // The options are not stored, so none of them reach CropActivity.
        return this;
    }

    public void start(Activity activity) {
        // The result comes back to this activity's onActivityResult with request code 69.
        activity.startActivityForResult(new Intent(activity, CropActivity.class).putExtras(extras), REQUEST_CROP);
    }

    public static float getRotate(Intent result) {
        // Each getter returns 0 when the extra is missing, as it is on an error result.
        return result.getFloatExtra(EXTRA_ROTATE, 0);
    }

    public static float getThumbWidth(Intent result) {
        return result.getFloatExtra(EXTRA_THUMB_WIDTH, 0);
    }

    public static float getThumbHeight(Intent result) {
        return result.getFloatExtra(EXTRA_THUMB_HEIGHT, 0);
    }

    public static float getCropWidth(Intent result) {
        return result.getFloatExtra(EXTRA_CROP_WIDTH, 0);
    }

    public static float getCropHeight(Intent result) {
        return result.getFloatExtra(EXTRA_CROP_HEIGHT, 0);
    }

    public static float getCropX(Intent result) {
        return result.getFloatExtra(EXTRA_CROP_X, 0);
    }

    public static float getCropY(Intent result) {
        return result.getFloatExtra(EXTRA_CROP_Y, 0);
    }

    public static Throwable getError(Intent result) {
        // A null Intent or a missing error gives an IllegalStateException instead, so the caller
        // always gets a non-null Throwable.
        Throwable error = result == null ? null : (Throwable) result.getSerializableExtra(EXTRA_ERROR);
        return error != null ? error : new IllegalStateException("crop failed");
    }

    /**
     * Look of the crop frame (circle layer, colours, grid); the plain crop draws no frame.
     */
    public static class CropOptions {
        public void setCircleDimmedLayer(boolean dimmed) {
        }

        public void setHideBottomControls(boolean hide) {
        }

        public void setFrameColor(int color) {
        }

        public void setFrameStrokeWidth(int width) {
        }

        public void setShowCropGrid(boolean show) {
        }

        public void setShowCropFrame(boolean show) {
        }
    }
}
