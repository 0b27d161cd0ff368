/*
 * Playback states passed to setState; only PLAY and PLAY_IF_PAUSE count as playing.
 */
package com.soldalin.mpa.ui.module.viewLayers;

// 播放控制状态机
public enum PlayState {
    INIT, PREPARED,
    PLAY, PAUSE,
    PLAY_IF_PAUSE, PAUSE_IF_PLAY,
    STOP;

    public boolean isPlaying() {
        return this == PLAY || this == PLAY_IF_PAUSE;
    }

}
