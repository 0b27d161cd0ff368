/*
 * Keeps the clip and subtitle opacity for the current frame without drawing on the canvas; callers
 * read them through getCurrentClip and getSubtitleAlpha. The frame index comes from setPosition
 * until pause is called, after which onDraw keeps evaluating the frozen frame. Nothing here ends
 * the pause.
 */
package com.soldalin.mpa.ui.module.viewLayers.layer;

import android.graphics.SurfaceTexture;

import com.chillingvan.canvasgl.ICanvasGL;
import com.chillingvan.canvasgl.glcanvas.RawTexture;
import com.soldalin.mpa.model.ClipDetail;
import com.soldalin.mpa.model.VideoTheme;

import java.util.List;

/**
 * The subtitle layer drawn over the clips: finds the clip at the current frame and the subtitle's
 * fade. Paused (for export), it keeps the frame it was at.
 */
public class PausableLayer extends AbstractLayer {
    private final VideoTheme theme;
    private final List<ClipDetail> clipDetails;
    private boolean paused;
    private ClipDetail currentClip;
    private float subtitleAlpha;

    public PausableLayer(VideoTheme theme, List<ClipDetail> clipDetails) {
        this.theme = theme;
        this.clipDetails = clipDetails;
    }

    public void pause() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    /** The clip holding the frame (startFrameIndex..endFrameIndex), or null. */
    public ClipDetail findClip(int frameIndex) {
        if (clipDetails == null) {
            return null;
        }
        for (ClipDetail clip : clipDetails) {
            // Both bounds are inclusive, and when clips overlap the first in list order wins.
            if (frameIndex >= clip.startFrameIndex && frameIndex <= clip.endFrameIndex) {
                return clip;
            }
        }
        return null;
    }

    public ClipDetail getCurrentClip() {
        return currentClip;
    }

    public float getSubtitleAlpha() {
        return subtitleAlpha;
    }

    @Override
    public void setPosition(int millis, int fps) {
        // Once paused, later positions are ignored and frameIndex stays where it was.
        if (!paused) {
            super.setPosition(millis, fps);
        }
    }

    @Override
    public void onDraw(int viewWidth, int viewHeight, ICanvasGL canvas, SurfaceTexture videoTexture, RawTexture layerTexture) {
        currentClip = findClip(frameIndex);
        // The alpha is 0 outside any clip and on frames the clip does not mark as subtitle frames.
        subtitleAlpha = currentClip != null && currentClip.isSubtitleIndex(frameIndex) ? currentClip.getAlpha(frameIndex) : 0;
    }

    @Override
    public void onDestroy() {
        currentClip = null;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
