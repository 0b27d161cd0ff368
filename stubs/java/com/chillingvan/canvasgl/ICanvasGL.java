// Stand-in for the CanvasGL library (ChillingVan android-openGL-canvas, the fork the app used): draws nothing, no GL context.
package com.chillingvan.canvasgl;

import android.graphics.Bitmap;

import com.chillingvan.canvasgl.glcanvas.GLCanvas;
import com.chillingvan.canvasgl.textureFilter.TextureFilter;

public interface ICanvasGL {
    void setSize(int width, int height);

    GLCanvas getGlCanvas();

    void drawBitmap(Bitmap bitmap, int left, int top, int width, int height, TextureFilter textureFilter);

    /** The fork's whole-canvas rotation, in degrees. */
    void setRotation(int degrees);
}
