package com.soldalin.mpa.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The older screens' thumbnail loader: decodes a local photo (its thumbnail when there is one)
 * scaled down, off the main thread, keeps it in a memory cache and hands it to the callback on the
 * main thread with the path it was asked for.
 */
public class BitmapCache2 {

	/** The callback of displayBmp; a screen overrides the form it uses. */
	public interface ImageCallback {
		default void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
		}

		default void onComplete(ImageView imageView, Bitmap bitmap, String path) {
		}
	}

	/** The callback of displayBmp2, which also gets the cell's size badge; params: the path, the photo's bounds (BitmapFactory.Options). */
	public interface ImageCallback2 {
		void imageLoad(ImageView imageView, ImageView selectImageView, Bitmap bitmap, Object... params);
	}

	/** A picture loaded for a view. */
	public interface Callback {
		void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}

	private static final int SIZE = 256;
	private static final ExecutorService POOL = Executors.newFixedThreadPool(2);
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final Handler main = new Handler(Looper.getMainLooper());

	public void displayBmp(final ImageView imageView, final String thumbPath, final String path, final ImageCallback callback) {
		load(thumbPath, path, new Delivery() {
			@Override
			public void deliver(Bitmap bitmap) {
				callback.imageLoad(imageView, bitmap, path);
				callback.onComplete(imageView, bitmap, path);
			}
		});
	}

	public void displayBmp2(final ImageView imageView, final String thumbPath, final String path, final ImageCallback2 callback,
			final ImageView selectImageView, final View alarmView) {
		load(thumbPath, path, new Delivery() {
			@Override
			public void deliver(Bitmap bitmap) {
				callback.imageLoad(imageView, selectImageView, bitmap, path, bounds(path));
			}
		});
	}

	interface Delivery {
		void deliver(Bitmap bitmap);
	}

	private void load(final String thumbPath, final String path, final Delivery delivery) {
		final String key = thumbPath != null ? thumbPath : path;
		if (key == null) {
			return;
		}
		Bitmap cached = CACHE.get(key);
		if (cached != null) {
			delivery.deliver(cached);
			return;
		}
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap decoded = decode(key);
				if (decoded == null && thumbPath != null && path != null) {
					decoded = decode(path);
				}
				final Bitmap bitmap = decoded;
				if (bitmap == null) {
					return;
				}
				CACHE.put(key, bitmap);
				main.post(new Runnable() {
					@Override
					public void run() {
						delivery.deliver(bitmap);
					}
				});
			}
		});
	}

	/** The photo's width and height (outWidth, outHeight), read without decoding it. */
	static BitmapFactory.Options bounds(String path) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path.startsWith("sdcard://") ? path.substring("sdcard://".length()) : path, bounds);
		return bounds;
	}

	static Bitmap decode(String path) {
		if (path.startsWith("sdcard://")) {
			path = path.substring("sdcard://".length());
		}
		BitmapFactory.Options bounds = bounds(path);
		int sample = 1;
		while (bounds.outWidth / (sample * 2) >= SIZE && bounds.outHeight / (sample * 2) >= SIZE) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
