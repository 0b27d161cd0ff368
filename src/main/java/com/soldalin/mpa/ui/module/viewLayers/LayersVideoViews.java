package com.soldalin.mpa.ui.module.viewLayers;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A canvas of video layers that reports when all of them are ready to play.
 */
public abstract class LayersVideoViews extends GLVideoSurfaceView {

    public interface OnPreparedListener {
        void onPrepared(boolean isReady);
    }

    public LayersVideoViews(Context context) {
        super(context);
    }

    public LayersVideoViews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
