package com.soldalin.mpa.ui.module.viewLayers.video;

import android.view.Surface;

import com.soldalin.mpa.ui.module.viewLayers.PlayState;
import com.soldalin.mpa.ui.module.viewLayers.PlaybackListener;
import com.soldalin.mpa.videoPlayer.PlayerControls;

/**
 * Playback contract implemented by SystemVideoPlayer and CustomVideoPlayer.
 */
public interface VideoPlayer {

    /**
     * Sets the {@link PlaybackListener} that receives playback events.
     */
    void setPlayerListener(PlaybackListener listener);

    /**
     * Multiplies the size given at construction. The scaled size sets the box used for the
     * reported layouts.
     */
    void setScale(float scale);

    void setLooping(boolean loop);
    void setSoundEnabled(boolean boo);
    /**
     * Returns whether the player has been prepared.
     */
    boolean isReady();

    /**
     * Sets the playing state of the video.
     */
    void setPlayState(PlayState playState);

    /**
     * Returns the current position of the video.
     */
    int getCurrentPosition();

    /**
     * Sets the {@link Surface} the video is rendered to.
     */
    void setSurface(Surface surface);

    /**
     * Prepares the engine for playback
     */
    void prepare(Surface surface);

    /**
     * Seeks the current video to the given position.
     */
     void  seekTo(int position);

    /**
     * Returns the {@link PlayerControls} of the player.
     */
    PlayerControls getPlayerControls();

    /**
     * The callback receives the computed layout sizes once the player has prepared.
     */
    void setInfoCallback(VideoInfoCallback callback);

    /**
     * Releases the engine. Later commands are ignored until prepare runs again.
     */
    void onDestroy();
}
