/*
 * Turns an ImageDetail into the path of a local image. A detail of type 1 reuses its frame path as
 * is. Any other type is drawn onto an offscreen bitmap the size of the detail: an optional blurred
 * cover copy of the user photo, then the photo placed by its scale type, then an optional frame
 * stretched on top. The result is written as a JPEG in the video cache and recorded on the detail.
 * Every call shares one canvas, paint and draw filter and rebinds the canvas to its own bitmap.
 */
package com.soldalin.mpa.layers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.text.TextUtils;
import android.widget.ImageView;

import com.soldalin.mpa.model.ImageDetail;
import com.soldalin.mpa.model.VideoTheme;
import com.soldalin.mpa.util.BitmapUtils;
import com.soldalin.mpa.util.FileUtils;

import java.io.File;

public class ImageDetailRenderer implements ImageUrlResolver {

    /**
     * Reused for every render; resolveUrl points it at a fresh bitmap each time instead of
     * creating a new Canvas.
     */
    private Canvas canvas;
    private PaintFlagsDrawFilter drawFilter;
    private Paint paint;
    private Context context;

    public ImageDetailRenderer(Context context, VideoTheme videoTheme) {
        this.context = context;
        canvas = new Canvas();
        canvas.drawColor(context.getResources().getColor(android.R.color.black));
        // Adds anti-aliasing and bitmap filtering to every draw; resolveUrl sets it again before
        // each drawBitmap.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);

    }

    /**
     * Builds the transform that places bitmap in a width x height box; a zero width or height
     * falls back to the bitmap's own size on that axis.
     */
    private Matrix computeMatrix(Bitmap bitmap, int width, int height, ImageView.ScaleType scaleType) {
        Matrix matrix = new Matrix();

        if (width == 0) width = bitmap.getWidth();
        if (height == 0) height = bitmap.getHeight();

        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            // horizontal is true when the bitmap is relatively wider than the box. Example: box
            // 100x100 and bitmap 200x100 give 1 < 2, scale 100 / 100 = 1 and dx = (100 - 200) / 2
            // = -50, so the height fills the box and both sides overhang equally.
            boolean horizontal = ((float) width / (float) height < (float) bitmap.getWidth() / bitmap.getHeight());
            float scale = horizontal ? (float) height / bitmap.getHeight() : (float) width / bitmap.getWidth();
            int dx = horizontal ? (int) ((width - bitmap.getWidth() * scale) / 2) : 0;
            int dy = horizontal ? 0 : (int) ((height - bitmap.getHeight() * scale) / 2);
            matrix.postScale(scale, scale);
            matrix.postTranslate(dx, dy);
        } else if (scaleType == ImageView.ScaleType.CENTER) {
            // Uses the opposite scale to the crop branch, so the whole bitmap fits and the
            // leftover space is split evenly. Same 100x100 box and 200x100 bitmap: scale 100 / 200
            // = 0.5, dy = (100 - 50) / 2 = 25, dx 0.
            boolean horizontal = ((float) width / (float) height < (float) bitmap.getWidth() / bitmap.getHeight());
            float scale = horizontal ? (float) width / bitmap.getWidth() : (float) height / bitmap.getHeight();
            int dx = horizontal ? 0 : (int) ((width - bitmap.getWidth() * scale) / 2);
            int dy = horizontal ? (int) ((height - bitmap.getHeight() * scale) / 2) : 0;
            matrix.postScale(scale, scale);
            matrix.postTranslate(dx, dy);
        } else if (scaleType == ImageView.ScaleType.FIT_START) {
            // Same covering scale as the crop branch but with no offset, so any overhang falls off
            // the right or bottom edge only.
            boolean horizontal = ((float) width / (float) height < (float) bitmap.getWidth() / bitmap.getHeight());
            float scale = horizontal ? (float) height / bitmap.getHeight() : (float) width / bitmap.getWidth();
            matrix.postScale(scale, scale);
            matrix.postTranslate(0, 0);
        } else {
            // Any other scale type stretches each axis on its own, so the aspect ratio is not
            // kept.
            matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        }

        return matrix;
    }

    /**
     * Returns the path of the image for detail and also stores it with setFinalLocalPath; the
     * target size is the detail's width and height truncated to int.
     */
    @Override
    public String resolveUrl(ImageDetail detail) {
        int width = (int) detail.getWidth();
        int height = (int) detail.getHeight();

        String path = "";
        // Type 1 draws nothing and uses the frame path directly.
        if (detail.isType(1)) {
            detail.setFinalLocalPath(detail.getFramePath());
            path = detail.getFramePath();
        } else {
            // A new ARGB_8888 bitmap starts fully transparent; if the user image file is missing,
            // nothing is drawn and this blank bitmap is still saved.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas.setDrawFilter(drawFilter);
            canvas.setBitmap(bitmap);
            Bitmap photo;
            if (new File(detail.getUserImagePath()).exists()) {
                String photoPath = detail.getUserImagePath();
                photo = BitmapUtils.decodeSampledBitmap(photoPath, width, height);

                // Blurred, cropped copy of the photo as background
                if (detail.getGaussianBlurRadius() > 0 && detail.getScaleType() == ImageView.ScaleType.CENTER) {
                    // Only for CENTER, which can leave empty bands around the fitted photo: a
                    // cropped cover copy fills the whole bitmap and is blurred before the sharp
                    // photo is drawn over it below.
                    canvas.setDrawFilter(drawFilter);
                    canvas.drawBitmap(photo, computeMatrix(photo, width, height, ImageView.ScaleType.CENTER_CROP), paint);
                    BitmapUtils.blurBitmap(context, bitmap, detail.getGaussianBlurRadius());
                }
                canvas.setDrawFilter(drawFilter);
                canvas.drawBitmap(photo, computeMatrix(photo, width, height, detail.getScaleType()), paint);

                // Frame overlay: the photo is recycled first because the same variable then holds
                // the decoded frame image.
                if (detail.isType(1, 2)
                        && !TextUtils.isEmpty(detail.getFramePath())) {
                    if (photo != null && !photo.isRecycled()) {
                        photo.recycle();
                    }
                    photo = BitmapUtils.decodeSampledBitmap(detail.getFramePath(), width, height);
                    canvas.setDrawFilter(drawFilter);
                    // The frame is stretched over the whole box with FIT_XY and drawn at the
                    // origin.
                    Bitmap frame = BitmapUtils.scaleBitmap(photo, width, height, ImageView.ScaleType.FIT_XY);
                    canvas.drawBitmap(frame, 0, 0, paint);
                    // Recycle the scaled copy only when scaleBitmap returned a new object; if it
                    // returned photo itself, that one is recycled just below.
                    if (frame != null && frame != photo && !frame.isRecycled()) {
                        frame.recycle();
                    }
                }

                // Frees either the user photo or, when a frame was drawn, the decoded frame
                // source.
                if (photo != null && !photo.isRecycled()) {
                    photo.recycle();
                }

            }
            // The file name joins the thread name and the current millisecond, so two threads
            // saving in the same millisecond still write different files.
            File image = new File(FileUtils.getVideoCachePath(Thread.currentThread().getName() + "_" + System.currentTimeMillis() + ".jpg"));
            path = BitmapUtils.saveJpeg(bitmap, image);
            detail.setFinalLocalPath(path);
            // The composed bitmap is freed once saved; only its path is kept.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        return path;
    }
}
