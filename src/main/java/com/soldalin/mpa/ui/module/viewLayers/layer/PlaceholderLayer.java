/*
 * Stands in for the music track as a layer that draws nothing and does nothing on destroy, pause
 * or resume, but still takes part in playback. Its Playable always reports itself prepared and
 * ignores state, volume and seek calls, so whatever drives playback never waits on it. The
 * musicEnabled flag is only stored and read back here.
 */
package com.soldalin.mpa.ui.module.viewLayers.layer;

import android.graphics.SurfaceTexture;

import com.chillingvan.canvasgl.ICanvasGL;
import com.chillingvan.canvasgl.glcanvas.RawTexture;
import com.soldalin.mpa.ui.module.viewLayers.PlayState;
import com.soldalin.mpa.ui.module.viewLayers.Playable;

/**
 * A layer that draws nothing and takes part in playback (the music track).
 */
public class PlaceholderLayer extends AbstractLayer {
    protected boolean musicEnabled = true;

    public void setMusicEnabled(boolean enabled) {
        this.musicEnabled = enabled;
    }

    public boolean isMusicEnabled() {
        return musicEnabled;
    }

    /**
     * Each call builds a new anonymous Playable that shares no state with the layer and does not
     * consult musicEnabled.
     */
    public Playable getPlayable() {
        return new Playable() {
            @Override
            public boolean isPrepared() {
                // Always true, so this layer never holds back readiness.
                return true;
            }

            @Override
            public void setState(PlayState state) {
            }

            @Override
            public void setVolume(int volume) {
            }

            @Override
            public void seekTo(int millis) {
            }
        };
    }

    @Override
    public void onDraw(int viewWidth, int viewHeight, ICanvasGL canvas, SurfaceTexture videoTexture, RawTexture layerTexture) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
