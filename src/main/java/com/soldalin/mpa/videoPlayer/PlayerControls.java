package com.soldalin.mpa.videoPlayer;

/**
 * What a video player lets its controls know and ask.
 */
public interface PlayerControls {
    void onPlayStateChanged(boolean isPlaying);

    boolean isEnabled();
}
