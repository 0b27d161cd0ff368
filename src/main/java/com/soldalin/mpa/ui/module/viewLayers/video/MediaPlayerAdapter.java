/*
 * Adapts a PlayerController to the MediaPlayerControl interface that NativeMediaController drives:
 * start and pause become PLAY and PAUSE play states, seeks and positions pass through, and a null
 * controller yields no-ops and zeros.
 */
package com.soldalin.mpa.ui.module.viewLayers.video;

import com.soldalin.mpa.ui.module.video.PlayerController;
import com.soldalin.mpa.ui.module.viewLayers.PlayState;
import com.soldalin.mpa.ui.widget.NativeMediaController;

public class MediaPlayerAdapter implements NativeMediaController.MediaPlayerControl {
    private PlayerController player ;
    public MediaPlayerAdapter(PlayerController player) {
        this.player = player;
    }

    @Override
    public boolean canPause() {
        // Pausing and seeking both ways are always reported as allowed.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        // No buffering progress is reported; the value is always 0.
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (player == null) {
            return 0;
        }
        return player.getCurrentPosition();
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isReady() {
        // Always ready, whatever the wrapped player's state.
        return true;
    }

    @Override
    public int getDuration() {
        if (player == null) {
            return 0;
        }
        return player.getDuration();
    }

    @Override
    public boolean isPlaying() {
        // Playing is read from the controller's underlying player, false when either is null.
        if (player != null && player.getPlayer() != null) {
            return player.getPlayer().isPlaying();
        }
        return false;
    }

    @Override
    public void pause() {
        if (player == null) {
            return;
        }
        player.setPlayState(PlayState.PAUSE);
    }

    @Override
    public void seekTo(int pos) {
        if (player == null) {
            return;
        }
        player.seekTo(pos);
    }

    @Override
    public void start() {
        if (player == null) {
            return;
        }
        player.setPlayState(PlayState.PLAY);
    }
}
