/*
 * Holds the image paths bound to one layer key and draws one of them over the whole view each
 * frame. Subclasses choose the image for a frame through getImageIndex; onDraw decodes that file
 * at reduced size only when the index changes and keeps the bitmap until another index, new images
 * or onDestroy recycles it.
 */
package com.soldalin.mpa.ui.module.viewLayers.layer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;

import com.chillingvan.canvasgl.ICanvasGL;
import com.chillingvan.canvasgl.glcanvas.RawTexture;
import com.chillingvan.canvasgl.textureFilter.BasicTextureFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A layer showing the user's images bound to one layer index; the image drawn follows the frame.
 */
public abstract class ImageLayer extends AbstractLayer {
    protected final String key;
    /**
     * A private copy that the constructor always sets, never null afterwards.
     */
    protected List<String> images = new ArrayList<>();
    private boolean loaded;
    private final BasicTextureFilter drawConfig = new BasicTextureFilter();
    private Bitmap bitmap;
    /**
     * -1 means nothing is decoded, so the next draw decodes afresh.
     */
    private int bitmapIndex = -1;

    public ImageLayer(String key, List<String> images) {
        this.key = key;
        setDragonImages(key, images);
    }

    public int getLayerIndex() {
        // Throws NumberFormatException when the key is not a whole number.
        return Integer.parseInt(key);
    }

    /** Binds the images for this layer's key; loaded once every image file exists. */
    public void setDragonImages(String key, List<String> images) {
        // Calls for another layer's key leave this layer untouched.
        if (!this.key.equals(key)) {
            return;
        }
        this.images = images == null ? new ArrayList<>() : new ArrayList<>(images);
        recycle();
        // An empty list is never loaded, and one null or missing path makes loaded false.
        boolean all = !this.images.isEmpty();
        for (String path : this.images) {
            all &= path != null && new File(path).exists();
        }
        loaded = all;
    }

    public List<String> getImages() {
        return images;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Index into the images for the current frame, or -1 when the layer shows nothing. */
    public abstract int getImageIndex(int frameIndex);

    @Override
    public void onDraw(int viewWidth, int viewHeight, ICanvasGL canvas, SurfaceTexture videoTexture, RawTexture layerTexture) {
        int index = getImageIndex(frameIndex);
        if (index < 0 || index >= images.size()) {
            return;
        }
        if (index != bitmapIndex) {
            recycle();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 2 decodes at half width and half height, a quarter of the pixels.
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeFile(images.get(index), options);
            bitmapIndex = index;
        }
        // decodeFile gives null for an unreadable file; the index is still remembered, so that
        // file is not tried again until the index changes.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, viewWidth, viewHeight, drawConfig);
        }
    }

    private void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        bitmapIndex = -1;
    }

    @Override
    public void onDestroy() {
        recycle();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
