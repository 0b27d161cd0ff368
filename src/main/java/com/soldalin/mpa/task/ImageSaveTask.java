/*
 * Prepares one image on a worker thread and returns the same ImageDetail, updated in place. With
 * useCache set, it hands the image to an ImageDetailRenderer built for the theme. Otherwise it
 * decodes the user's image at the image's width and height, writes a JPEG to the video cache
 * folder and records that path.
 */
package com.soldalin.mpa.task;

import android.graphics.Bitmap;

import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.layers.ImageDetailRenderer;
import com.soldalin.mpa.layers.ImageUrlResolver;
import com.soldalin.mpa.model.ImageDetail;
import com.soldalin.mpa.model.VideoTheme;
import com.soldalin.mpa.util.BitmapUtils;
import com.soldalin.mpa.util.FileUtils;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * easy Callable Task
 */

public class ImageSaveTask implements Callable<ImageDetail> {
    private ImageDetail image;
    private ImageUrlResolver cache;
    private boolean useCache;
    private TaskCallback callback;

    public ImageSaveTask(ImageDetail image, VideoTheme theme,
                         boolean useCache,
                         TaskCallback callback) {
        this.image = image;
        this.callback = callback;
        this.useCache = useCache;
        this.cache = new ImageDetailRenderer(AppContext.getInstance().getContext(), theme);
    }


    @Override
    public ImageDetail call() {
        if (this.useCache) {
            cache.resolveUrl(image);
        } else {
            // decode at the target size and write it out as a JPEG
            Bitmap bitmap = BitmapUtils.decodeSampledBitmap(image.getUserImagePath(), image.getWidth(), image.getHeight());
            // On thread pool-1-thread-2 at 12345 ms the file is pool-1-thread-2_12345.jpg; the
            // thread name keeps tasks that run at the same moment on different threads apart.
            String filename = Thread.currentThread().getName()+"_"+System.currentTimeMillis() + ".jpg";
            String saveName = BitmapUtils.saveJpeg(bitmap, new File(FileUtils.getVideoCachePath(filename)));
            image.setFinalLocalPath(saveName);
            // The bitmap is recycled only after saveJpeg has written its pixels; the checks skip a
            // missing or already freed bitmap.
            if(bitmap != null && !bitmap.isRecycled())
               bitmap.recycle();
        }
        // If either branch throws, the callback never fires and the exception reaches whoever
        // reads the task's Future.
        if (callback != null) {
            callback.onComplete();
        }
        return image;
    }
}
