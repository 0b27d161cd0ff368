// Stand-in for the CanvasGL library (ChillingVan android-openGL-canvas, the fork the app used): draws nothing, no GL context.
package com.chillingvan.canvasgl.textureFilter;

/** The fork's colour-key filter: key colour (r, g, b), threshold and slope. */
public class ChromaKeyFilter implements TextureFilter {
    private final float r;
    private final float g;
    private final float b;
    private final float threshold;
    private final float slope;

    public ChromaKeyFilter(float r, float g, float b, float threshold, float slope) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.threshold = threshold;
        this.slope = slope;
    }
}
