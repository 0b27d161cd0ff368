package com.soldalin.mpa.ui.module.viewLayers;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.View;

import com.chillingvan.canvasgl.glcanvas.RawTexture;

/**
 * A view the video layers are drawn on; it hands out one surface texture per video layer.
 */
public abstract class GLVideoSurfaceView extends View {

    public interface OnReadyListener {
        void onReady(SurfaceTexture[] surfaceTextures, RawTexture[] rawTextures);
    }

    public GLVideoSurfaceView(Context context) {
        super(context);
    }

    public GLVideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A surface texture for a video layer, or null where no GL texture can be made. */
    protected static SurfaceTexture createSurfaceTexture(int textureId) {
        try {
            return new SurfaceTexture(textureId);
        } catch (Throwable e) {
            return null;
        }
    }
}
