// Stand-in for the CanvasGL library (ChillingVan android-openGL-canvas, the fork the app used): draws nothing, no GL context.
package com.chillingvan.canvasgl;

import android.graphics.Bitmap;

import com.chillingvan.canvasgl.glcanvas.GLCanvas;
import com.chillingvan.canvasgl.textureFilter.TextureFilter;

public class CanvasGL implements ICanvasGL {
    private final boolean mirrored;
    private final GLCanvas glCanvas = new GLCanvas() {
    };
    private int width;
    private int height;
    private int rotation;

    /** The fork's constructor: mirrored flips the output horizontally. */
    public CanvasGL(boolean mirrored) {
        this.mirrored = mirrored;
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public GLCanvas getGlCanvas() {
        return glCanvas;
    }

    @Override
    public void drawBitmap(Bitmap bitmap, int left, int top, int width, int height, TextureFilter textureFilter) {
    }

    @Override
    public void setRotation(int degrees) {
        rotation = degrees;
    }
}
