// Stand-in for the CanvasGL library (ChillingVan android-openGL-canvas, the fork the app used): draws nothing, no GL context.
package com.chillingvan.canvasgl.glview.texture.gles;

public class EglContextWrapper {
    public static final EglContextWrapper EGL_NO_CONTEXT_WRAPPER = new EglContextWrapper();
}
