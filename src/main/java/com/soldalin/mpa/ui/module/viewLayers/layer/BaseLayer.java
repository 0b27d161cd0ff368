/*
 * Wraps a VideoPlayer as a canvas layer. The canvas calls prepare with a surface texture, which
 * becomes the Surface the player renders into; onDraw then moves the layer's frame index to the
 * player's own position once the player is ready. getPlayable exposes the player's readiness, play
 * state and seeking so a composite can drive it, and onDestroy frees the player and the Surface so
 * prepare can run again.
 */
package com.soldalin.mpa.ui.module.viewLayers.layer;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.chillingvan.canvasgl.ICanvasGL;
import com.chillingvan.canvasgl.glcanvas.RawTexture;
import com.soldalin.mpa.ui.module.viewLayers.PlayState;
import com.soldalin.mpa.ui.module.viewLayers.Playable;
import com.soldalin.mpa.ui.module.viewLayers.video.VideoPlayer;

/**
 * A layer played by a video player: the canvas hands it a surface, the playable drives it.
 */
public abstract class BaseLayer extends AbstractLayer {
    protected VideoPlayer player;
    protected int fps;
    protected boolean mainVideo;
    /** Drawing position of the layer in the canvas. */
    protected int position;
    private Surface surface;
    /**
     * Guards prepare so it runs once; onDestroy clears it.
     */
    private boolean prepared;

    public BaseLayer(VideoPlayer player, int fps, boolean mainVideo, int position) {
        this.player = player;
        this.fps = fps;
        this.mainVideo = mainVideo;
        this.position = position;
    }

    public boolean isMainVideo() {
        return mainVideo;
    }

    public VideoPlayer getPlayer() {
        return player;
    }

    public int getPosition() {
        return position;
    }

    public int getFps() {
        return fps;
    }

    /** Binds the layer's surface texture to the player and prepares it (once). */
    public void prepare(SurfaceTexture texture) {
        if (prepared) {
            return;
        }
        prepared = true;
        // A null texture gives the player a null surface.
        surface = texture != null ? new Surface(texture) : null;
        player.prepare(surface);
    }

    public Playable getPlayable() {
        return new Playable() {
            @Override
            public boolean isPrepared() {
                return player.isReady();
            }

            @Override
            public void setState(PlayState state) {
                player.setPlayState(state);
            }

            @Override
            public void setVolume(int volume) {
            }

            @Override
            public void seekTo(int millis) {
                player.seekTo(millis);
            }
        };
    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);
        // The scale is kept on the layer and also passed to the player.
        player.setScale(scale);
    }

    @Override
    public void onDraw(int viewWidth, int viewHeight, ICanvasGL canvas, SurfaceTexture videoTexture, RawTexture layerTexture) {
        if (!prepared) {
            prepare(videoTexture);
        }
        // Until the player is ready the frame index keeps its last value; 500 ms at 25 fps gives
        // 500 * 25 / 1000 + 1 = 13.
        if (player.isReady()) {
            setPosition(player.getCurrentPosition(), fps);
        }
    }

    @Override
    public void onDestroy() {
        // The player is destroyed before the Surface it renders into is released.
        prepared = false;
        player.onDestroy();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public void onPause() {
        // Pause and resume go to the player as the conditional states PAUSE_IF_PLAY and
        // PLAY_IF_PAUSE, not as PAUSE and PLAY.
        player.setPlayState(PlayState.PAUSE_IF_PLAY);
    }

    @Override
    public void onResume() {
        player.setPlayState(PlayState.PLAY_IF_PAUSE);
    }
}
