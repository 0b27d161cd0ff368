/*
 * Wraps one MediaPlayer and forwards its prepared, completion and error events to the listeners
 * set here, passing this engine in place of the raw player. A prepared flag tracks whether the
 * player can take playback calls; stop and release clear it, and it also serves as isEnabled for
 * controls. The chosen speed is stored and applied only while the player is prepared and playing.
 * Call order follows MediaPlayer: setDataSource, prepare, wait for onPrepared, then start.
 */
package com.soldalin.mpa.videoPlayer;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.Surface;

import java.io.IOException;

/**
 * The export player: android.media.MediaPlayer with a playback speed, reporting to its own
 * listeners.
 */
public class PlayerEngine implements PlayerControls {

    public interface PlayerPreparedListener {
        void onPrepared(PlayerEngine player);
    }

    public interface PlayerCompletionListener {
        void onComplete(PlayerEngine player);
    }

    public interface PlayerErrorListener {
        boolean onError(PlayerEngine player, int what, int extra);
    }

    /**
     * This is the only player instance, so after release the engine can't be reused.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private PlayerPreparedListener preparedListener;
    private PlayerCompletionListener completionListener;
    private PlayerErrorListener errorListener;
    private float playbackSpeed = 1f;
    private boolean prepared;

    public PlayerEngine() {
        // The flag is set before the listener is called, so a listener that starts playback finds
        // the engine enabled.
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            applySpeed();
            if (preparedListener != null) {
                preparedListener.onPrepared(this);
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (completionListener != null) {
                completionListener.onComplete(this);
            }
        });
        // With no listener this returns false, and MediaPlayer then goes on to report completion.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> errorListener != null && errorListener.onError(this, what, extra));
    }

    public void setOnPreparedListener(PlayerPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(PlayerCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(PlayerErrorListener listener) {
        errorListener = listener;
    }

    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    public void setVolume(float left, float right) {
        mediaPlayer.setVolume(left, right);
    }

    public void setDataSource(MediaSource source) throws IOException {
        mediaPlayer.setDataSource(source.getContext(), source.getUri());
    }

    /** Prepares asynchronously; the prepared listener is told. */
    public void prepare() throws IOException {
        mediaPlayer.prepareAsync();
    }

    /**
     * The speed is stored even when the player isn't running, and start applies it later.
     */
    public void setPlaybackSpeed(float speed) {
        playbackSpeed = speed;
        applySpeed();
    }

    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    private void applySpeed() {
        // When not prepared or not playing, the value only waits in playbackSpeed.
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(playbackSpeed));
        }
    }

    public void start() {
        mediaPlayer.start();
        // The speed is reapplied after each start, because setting it earlier is skipped while the
        // player isn't playing.
        applySpeed();
    }

    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        // Only a prepared player is stopped, and afterwards it needs prepare again before it can
        // play.
        if (prepared) {
            mediaPlayer.stop();
            prepared = false;
        }
    }

    public void release() {
        prepared = false;
        mediaPlayer.release();
    }

    public void seekTo(int millis) {
        mediaPlayer.seekTo(millis);
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
    }

    @Override
    public boolean isEnabled() {
        return prepared;
    }
}
