/*
 * Plays a video through PlayerEngine, muted and at a set speed, and reports sizes, states and
 * completion to its listeners. prepare builds a new engine, resolves the data source through
 * MediaSourceLoader or reuses the source cached from an earlier load, then prepares the engine;
 * onPrepared moves the state to PREPARED, which unlocks setPlayState, and builds the VideoInfo
 * sizes for infoCallback. setPlayState maps states to engine start, pause and stop, and onDestroy
 * stops, releases and drops the engine, after which the control methods do nothing or return 0.
 */
package com.soldalin.mpa.ui.module.viewLayers.video;

import android.net.Uri;
import android.view.Surface;

import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.ui.module.viewLayers.PlayState;
import com.soldalin.mpa.ui.module.viewLayers.PlaybackListener;
import com.soldalin.mpa.ui.module.viewLayers.model.VideoInfo;
import com.soldalin.mpa.videoPlayer.MediaSource;
import com.soldalin.mpa.videoPlayer.MediaSourceLoader;
import com.soldalin.mpa.videoPlayer.PlayerControls;
import com.soldalin.mpa.videoPlayer.PlayerEngine;

import java.io.IOException;

public class CustomVideoPlayer extends BaseVideoPlayer implements PlayerEngine.PlayerPreparedListener, PlayerEngine.PlayerCompletionListener, PlayerEngine.PlayerErrorListener {
    private PlayerEngine player;
    private VideoInfo videoInfo;
    private VideoInfoCallback infoCallback;
    private PlaybackListener playerListener;
    /**
     * Set by a PAUSE_IF_PLAY request to whether the player was playing just before; PLAY_IF_PAUSE
     * reads it to decide whether to resume.
     */
    private boolean wasPlaying;
    private float playbackSpeed;
    /**
     * Source from the last successful load; later prepare calls reuse it without loading again.
     */
    private MediaSource preparedSource;
    public CustomVideoPlayer(String dataSource, int scaleMode,float playbackSpeed, float scale, float[] originalSize) {
        super(dataSource, scaleMode, scale, originalSize);
        this.playbackSpeed = playbackSpeed;
    }
    /**
     * A video width or height of 0 (size not known) builds nothing. fixWidth is
     * true when the box is wider, relative to its height, than the video after scaleDown.
     */
    private void buildVideoInfo(PlayerEngine engine) {
        int originalWidth = engine.getVideoWidth();
        int originalHeight = engine.getVideoHeight();
        if (originalWidth == 0 || originalHeight == 0) {
            return;
        }

        // Example with scale mode 0, a 400 by 300 box and a 1920 by 1080 video: 1.33 is not above
        // 1.78, so fixWidth is false.
        boolean fixWidth = scaledWidth / Float.valueOf(scaledHeight) > scaleDown(true, originalWidth) / Float.valueOf(scaleDown(false, originalHeight));
        videoInfo = new VideoInfo(player.getDuration(), fixWidth);
        VideoInfo.Size videoOriginalSize = new VideoInfo.Size();
        videoOriginalSize.setHeight(originalHeight);
        videoOriginalSize.setWidth(originalWidth);
        videoInfo.setVideoOriginalSize(videoOriginalSize);
        VideoInfo.Size videoFixXYSize = new VideoInfo.Size();
        // The stretch-to-fill size is the box itself, with the axis picked by the scale mode
        // doubled.
        videoFixXYSize.setWidth(scaleUp(true, scaledWidth));
        videoFixXYSize.setHeight(scaleUp(false, scaledHeight));
        videoInfo.setVideoFixXYSize(videoFixXYSize);

        VideoInfo.Size videoCenterInsizeSize = new VideoInfo.Size();
        // With the example numbers, center inside keeps width 400, height 400 * 1080 / 1920 = 225,
        // and offset (300 - 225) / 2 = 37 along the height.
        videoCenterInsizeSize.setWidth(fixWidth ? scaledHeight * originalWidth / originalHeight : scaledWidth);
        videoCenterInsizeSize.setHeight(fixWidth ? scaledHeight : scaledWidth * originalHeight / originalWidth);
        videoCenterInsizeSize.setOffset(((fixWidth ? scaledWidth : scaledHeight) - (fixWidth ? videoCenterInsizeSize.getWidth() : videoCenterInsizeSize.getHeight())) / 2);
        videoInfo.setVideoCenterInsideSize(videoCenterInsizeSize);
        VideoInfo.Size videoCeterCropSize = new VideoInfo.Size();
        // Crop fills the box: height 300, width 300 * 1920 / 1080 = 533, and offset (400 - 533) /
        // 2 = -66 along the width, negative because the video overflows the box.
        videoCeterCropSize.setWidth(fixWidth ? scaledWidth : scaledHeight * originalWidth / originalHeight);
        videoCeterCropSize.setHeight(fixWidth ? originalHeight * scaledWidth / originalWidth : scaledHeight);
        videoCeterCropSize.setOffset(((fixWidth ? scaledHeight : scaledWidth) - (fixWidth ? videoCeterCropSize.getHeight() : videoCeterCropSize.getWidth())) / 2);
        videoInfo.setVideoCenterCropSize(videoCeterCropSize);
        if (infoCallback != null) {
            infoCallback.onVideoInfo(videoInfo);
        }
    }

    @Override
    public void setPlayerListener(PlaybackListener listener) {
        this.playerListener = listener;
    }

    @Override
    public boolean isReady() {
        return playState != PlayState.INIT;
    }

    @Override
    public void setPlayState(PlayState playState) {
        if (player == null) {
            return;
        }
        // Before onPrepared moves the state out of INIT, requests are dropped, not queued.
        if (this.playState == PlayState.INIT) {
            return;
        }

        // A PAUSE_IF_PLAY records whether the state was PLAY or PLAY_IF_PAUSE; a later
        // PLAY_IF_PAUSE resumes only if so, otherwise it returns without changing state or
        // notifying. E.g. PLAY, PAUSE_IF_PLAY, PLAY_IF_PAUSE restarts; PAUSE, then the same two,
        // stays paused.
        if(PlayState.PAUSE_IF_PLAY == playState) {
            wasPlaying = this.playState == PlayState.PLAY || this.playState == PlayState.PLAY_IF_PAUSE;
        } else if(PlayState.PLAY_IF_PAUSE == playState) {
            if(!wasPlaying) {
                return;
            }
        }
        // The new state is stored before the engine call, and the listener sees it even for states
        // the switch does not act on.
        this.playState = playState;
        switch (playState) {
            case PLAY:
            case PLAY_IF_PAUSE:
                player.start();
                break;
            case PAUSE:
            case PAUSE_IF_PLAY:
                player.pause();
                break;
            case STOP:
                player.stop();
                break;
            default:
        }

        if (playerListener != null) {
            playerListener.onStateChanged(playState);
        }
    }

    @Override
    public void onComplete(PlayerEngine player) {
        if (playerListener != null) {
            playerListener.onComplete();
        }
    }

    @Override
    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public void setSurface(Surface surface) {
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onPrepared(PlayerEngine player) {
        playState = PlayState.PREPARED;
        buildVideoInfo(player);
        if (playerListener != null) {
            playerListener.onProgress(this.player.getDuration());
        }
    }

    @Override
    public void prepare(Surface surface) {
        playState = PlayState.INIT;

        // Each call builds a fresh engine and resets the state to INIT until that engine reports
        // prepared.
        player = new PlayerEngine();
        final PlayerEngine engine = player;
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setSurface(surface);
        // Starts muted; this class keeps the base setSoundEnabled, which does nothing.
        player.setVolume(0, 0);

        MediaSourceLoader.MediaSourceCallback sourceCallback = new MediaSourceLoader.MediaSourceCallback() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onLoaded(MediaSource source) {
                try {
                    preparedSource = source;
                    // The captured engine is compared with the field, so a load finishing after
                    // another prepare or after onDestroy still caches the source but leaves the
                    // newer engine, or the null field, untouched.
                    if (player != engine) {
                        return;
                    }
                    player.setDataSource(source);
                    player.prepare();
                    // A speed of 0 means unset and falls back to 2.
                    player.setPlaybackSpeed(playbackSpeed != 0 ? playbackSpeed : 2f);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };

        MediaSource source = preparedSource;
        // With a cached source the callback runs at once, on this thread, so preparation starts
        // inside this call.
        if (source == null) {
            Uri uri = Uri.parse(dataSource);
            MediaSourceLoader.load(AppContext.getInstance().getContext(), uri, sourceCallback);
        } else {
            sourceCallback.onLoaded(source);
        }
    }

    @Override
    public PlayerControls getPlayerControls() {
        // Returns the engine itself as the controls, null before prepare or after onDestroy,
        // replacing the base class's inert controls.
        return player;
    }

    @Override
    public void setInfoCallback(VideoInfoCallback callback) {
        this.infoCallback = callback;
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            // STOP only reaches the engine if preparation finished; from INIT setPlayState returns
            // early.
            setPlayState(PlayState.STOP);
            player.setSurface(null);
            player.release();
        }
        infoCallback = null;
        player = null;
    }

    @Override
    public void seekTo(int position) {
        if (player == null) {
            return;
        }
        player.seekTo(position);
    }

    @Override
    public boolean onError(PlayerEngine player, int what, int extra) {
        return false;
    }

}
