package com.soldalin.mpa.ui.module.viewLayers.layer;

/**
 * A layer that keeps the canvas ratio and surface size it is drawn at.
 */
public abstract class AbstractLayer extends BaseLayer2 {
    protected float ratio = 1f;
    protected float surfaceWidth;
    protected float surfaceHeight;

    @Override
    public void onRatioChanged(float ratio) {
        this.ratio = ratio;
    }

    @Override
    public void onSurfaceChanged(float surfaceWidth, float surfaceHeight) {
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
    }
}
