package com.soldalin.mpa.ui.module.viewLayers.layer;

import android.graphics.SurfaceTexture;

import com.chillingvan.canvasgl.ICanvasGL;
import com.chillingvan.canvasgl.glcanvas.RawTexture;

/**
 * One layer of the video canvas: drawn in list order, each frame, at the frame the playback is at.
 */
public abstract class BaseLayer2 {
    protected float scale = 1f;
    /** Frame of the whole video being drawn (from 1), set by the canvas before each draw. */
    protected int frameIndex;

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    /** Playback position in milliseconds turned into the theme's frame index (frames counted from 1). */
    public void setPosition(int millis, int fps) {
        frameIndex = millis * fps / 1000 + 1;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public abstract void onDraw(int viewWidth, int viewHeight, ICanvasGL canvas, SurfaceTexture videoTexture, RawTexture layerTexture);

    public abstract void onRatioChanged(float ratio);

    public abstract void onSurfaceChanged(float surfaceWidth, float surfaceHeight);

    public abstract void onDestroy();

    public abstract void onPause();

    public abstract void onResume();
}
