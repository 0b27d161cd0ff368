/*
 * Draws a logo bitmap, loaded once from the app assets, in a corner of a video theme, both on the
 * GL preview canvas and on a plain Android canvas. The constructor sets the logo size and margin
 * in theme units from the theme width. updateLayout turns these into pixel fields whenever the
 * ratio or the surface size changes, and both draw methods read only those pixel fields. The pixel
 * fields stay zero until one of those callbacks runs. onDestroy recycles the bitmap, and after
 * that both draw methods draw nothing.
 */
package com.soldalin.mpa.ui.module.viewLayers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;

import com.chillingvan.canvasgl.ICanvasGL;
import com.chillingvan.canvasgl.glcanvas.RawTexture;
import com.chillingvan.canvasgl.textureFilter.BasicTextureFilter;
import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.model.VideoTheme;
import com.soldalin.mpa.ui.module.viewLayers.layer.AbstractLayer;

import java.io.IOException;
import java.io.InputStream;

public class LogoLayer extends AbstractLayer {

    private BasicTextureFilter drawConfig= new BasicTextureFilter();
    private Bitmap logoBitmap;

    private float themeWidth;
    private float themeHeight;

    private float margin;
    private float rightMargin;

    private float logoWidth;
    private float logoHeight;

    private int leftPx;
    private int topPx;

    private int logoWidthPx;
    private int logoHeightPx;

    public LogoLayer(VideoTheme videoTheme) {
        try {
            try (InputStream logoStream = AppContext.getInstance().getContext().getAssets().open("ic_video_logo.png")) {
                logoBitmap = BitmapFactory.decodeStream(logoStream);
            }
            themeWidth = videoTheme.width;
            themeHeight = videoTheme.height;
            // Landscape themes scale against 848 units of width and portrait themes against 480.
            // For example, a 1696x954 theme gives sizeRate 2, a 200x76 logo and a margin of 40.
            float sizeRate = themeWidth / (themeWidth >= themeHeight ? 848 : 480);
            logoWidth = 100 * sizeRate;
            logoHeight = 38 * sizeRate;
            margin = 20 * sizeRate;
            rightMargin = margin;

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void updateLayout(float rate) {
        logoWidthPx = (int) (logoWidth * rate);
        logoHeightPx = (int) (logoHeight * rate);
        // Right-aligns the logo. For example, with theme width 1696, logo width 200, margin 40 and
        // rate 0.5, leftPx is (1696 - 200 - 40) * 0.5 = 728.
        leftPx = (int) ((themeWidth - logoWidth - rightMargin) * rate);

        // Landscape places the logo one margin above the bottom edge. Portrait measures from the
        // top as logoHeight minus margin.
        if (themeWidth >= themeHeight) {
            topPx = (int) ((themeHeight - logoHeight - margin) * rate);
        }
        else {
            topPx = (int) ((logoHeight - margin) * rate);
        }
    }

    @Override
    public void onDraw(int viewWidth, int viewHeight, ICanvasGL canvas, SurfaceTexture videoTexture, RawTexture layerTexture) {
        if (logoBitmap != null) {
            canvas.drawBitmap(logoBitmap, leftPx, topPx, logoWidthPx, logoHeightPx, drawConfig);
        }
    }

    /** Draws the logo where onDraw puts it, on a plain canvas (a frame of the exported video). */
    public void draw(Canvas canvas) {
        if (logoBitmap != null) {
            canvas.drawBitmap(logoBitmap, null, new Rect(leftPx, topPx, leftPx + logoWidthPx, topPx + logoHeightPx), null);
        }
    }

    @Override
    public void onRatioChanged(float ratio) {
        super.onRatioChanged(ratio);
        updateLayout(ratio);
    }

    @Override
    public void onSurfaceChanged(float surfaceWidth, float surfaceHeight) {
        super.onSurfaceChanged(surfaceWidth, surfaceHeight);
        // The rate maps theme units to surface pixels. For example, a 1696-wide theme on an 848-px
        // surface gives 0.5.
        updateLayout(surfaceWidth / themeWidth);
    }

    @Override
    public void onDestroy() {
        if (logoBitmap != null && !logoBitmap.isRecycled()) {
            logoBitmap.recycle();
            logoBitmap = null;
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
