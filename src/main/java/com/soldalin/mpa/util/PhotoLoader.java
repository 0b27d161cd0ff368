package com.soldalin.mpa.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows local photo thumbnails in the older photo grids: decoded small on a worker thread,
 * cached in memory, and set on the view if it still shows that path. An empty path, or a photo
 * that does not decode, shows the default bitmap.
 */
public class PhotoLoader {
    private static final int THUMB_SIZE = 240;
    private static final PhotoLoader INSTANCE = new PhotoLoader();

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private Bitmap defaultBitmap;

    public static PhotoLoader getInstance() {
        return INSTANCE;
    }

    public void setDefaultBitmap(Bitmap bitmap) {
        defaultBitmap = bitmap;
    }

    public void loadImage(String path, ImageView imageView) {
        imageView.setTag(path);
        Bitmap cached = TextUtils.isEmpty(path) ? null : cache.get(path);
        if (cached != null || TextUtils.isEmpty(path)) {
            imageView.setImageBitmap(cached != null ? cached : defaultBitmap);
            return;
        }
        imageView.setImageBitmap(defaultBitmap);
        executor.execute(() -> {
            Bitmap bitmap = BitmapUtils.decodeSmallBitmap(path, THUMB_SIZE, THUMB_SIZE);
            if (bitmap != null) {
                cache.put(path, bitmap);
            }
            imageView.post(() -> {
                if (path.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap != null ? bitmap : defaultBitmap);
                }
            });
        });
    }

    public void display(String path, ImageView imageView) {
        loadImage(path, imageView);
    }

    public void displayImage(String path, ImageView imageView) {
        loadImage(path, imageView);
    }
}
