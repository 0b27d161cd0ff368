// Stand-in for the CanvasGL library (ChillingVan android-openGL-canvas, the fork the app used): draws nothing, no GL context.
package com.chillingvan.canvasgl.glcanvas;

import java.util.concurrent.atomic.AtomicInteger;

/** A texture slot: prepare() hands out an id (no GL texture is made). */
public class RawTexture {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int target;
    private int width;
    private int height;
    private int id = -1;

    public RawTexture(int width, int height, boolean opaque, int target) {
        this.width = width;
        this.height = height;
        this.target = target;
    }

    public boolean isLoaded() {
        return id != -1;
    }

    public void prepare(GLCanvas canvas) {
        id = NEXT_ID.getAndIncrement();
    }

    public int getId() {
        return id;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void recycle() {
        id = -1;
    }
}
