/*
 * Plays the music file through one MediaPlayer that loops and prepares asynchronously. The player
 * is built in the constructor and built again by getPlayable after onDestroy; until onPrepared
 * sets prepared, every state change and seek is ignored. The Playable reports ready when
 * preparation finished or when there is no player at all, so a missing or failing music file never
 * holds back the video. The state field mirrors the last play state applied, which the conditional
 * PLAY_IF_PAUSE and PAUSE_IF_PLAY requests check.
 */
package com.soldalin.mpa.ui.module.viewLayers.layer;

import android.content.Context;
import android.media.MediaPlayer;

import com.soldalin.mpa.logging.Logger;
import com.soldalin.mpa.model.Music;
import com.soldalin.mpa.ui.module.viewLayers.PlayState;
import com.soldalin.mpa.ui.module.viewLayers.Playable;

import java.io.IOException;

/**
 * The music of the preview: a looping MediaPlayer on the music's local file, following the video's
 * play state and position.
 */
public class MusicLayer extends PlaceholderLayer implements MediaPlayer.OnPreparedListener {
    private final Music music;
    /**
     * When true, onPrepared starts the music at once.
     */
    private final boolean autoPlay;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    /**
     * Last play state applied to the player; INIT until something plays or pauses it.
     */
    private PlayState state = PlayState.INIT;

    public MusicLayer(Context context, Music music, boolean autoPlay) {
        this.music = music;
        this.autoPlay = autoPlay;
        ensurePlayer();
    }

    /** Prepares the player on the music file (again after onDestroy). */
    private void ensurePlayer() {
        String path = music == null ? null : music.getMusicPath();
        // Nothing is built without a music path, or while a player exists, so repeated getPlayable
        // calls reuse the same player.
        if (path == null || mediaPlayer != null) {
            return;
        }
        state = PlayState.INIT;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(true);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // the music cannot be played: the preview goes on without music
                Logger.log("music layer error: " + what + "/" + extra);
                mp.release();
                // An error from a player that is no longer the current one only releases that
                // player; returning true marks the error handled, so MediaPlayer does not go on to
                // call a completion listener.
                if (mp == mediaPlayer) {
                    mediaPlayer = null;
                    prepared = false;
                }
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            // prepareAsync returns at once and onPrepared runs later.
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // the music file cannot be played: the preview goes on without music
            Logger.log("music layer: " + e.getMessage());
            // After a failed setup mediaPlayer is null, so the playable counts as ready and the
            // layer stays silent.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public Music getMusic() {
        return music;
    }

    public PlayState getState() {
        return state;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // The volume is applied now that the player is prepared, since earlier setMusicEnabled
        // calls were skipped by applyVolume.
        applyVolume();
        if (autoPlay) {
            setState(PlayState.PLAY);
        }
    }

    private void applyVolume() {
        if (mediaPlayer != null && prepared) {
            // Both channels get full volume when music is enabled and silence otherwise.
            mediaPlayer.setVolume(musicEnabled ? 1 : 0, musicEnabled ? 1 : 0);
        }
    }

    @Override
    public void setMusicEnabled(boolean enabled) {
        super.setMusicEnabled(enabled);
        applyVolume();
    }

    private void setState(PlayState playState) {
        if (mediaPlayer == null || !prepared) {
            return;
        }
        switch (playState) {
            case PLAY:
                mediaPlayer.start();
                // PLAY starts the music whatever the current state.
                state = playState;
                break;
            case PLAY_IF_PAUSE:
                // PLAY_IF_PAUSE resumes only after a PAUSE_IF_PLAY, so music paused by an explicit
                // PAUSE or STOP stays paused.
                if (state == PlayState.PAUSE_IF_PLAY) {
                    mediaPlayer.start();
                    state = PlayState.PLAY;
                }
                break;
            case PAUSE:
            // STOP only pauses, so the track position is kept.
            case STOP:
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                state = playState;
                break;
            case PAUSE_IF_PLAY:
                // PAUSE_IF_PLAY pauses only while the state counts as playing, which lets
                // PLAY_IF_PAUSE tell whether it was the one that paused.
                if (state.isPlaying()) {
                    mediaPlayer.pause();
                    state = playState;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Playable getPlayable() {
        ensurePlayer();
        return new Playable() {
            @Override
            public boolean isPrepared() {
                // No player at all counts as ready, so playback of the other layers is not held
                // back.
                return mediaPlayer == null || prepared;
            }

            @Override
            public void setState(PlayState playState) {
                MusicLayer.this.setState(playState);
            }

            @Override
            public void setVolume(int volume) {
            }

            @Override
            public void seekTo(int millis) {
                if (mediaPlayer != null && prepared) {
                    int duration = mediaPlayer.getDuration();
                    // The position wraps around the track: with a 30000 ms track, 45000 ms seeks
                    // to 15000 ms; a duration of 0 or less passes millis unchanged.
                    mediaPlayer.seekTo(duration > 0 ? millis % duration : millis);
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        // state is left as it was; ensurePlayer sets it back to INIT when it builds a new player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    @Override
    public void onPause() {
        setState(PlayState.PAUSE_IF_PLAY);
    }

    @Override
    public void onResume() {
        setState(PlayState.PLAY_IF_PAUSE);
    }
}
