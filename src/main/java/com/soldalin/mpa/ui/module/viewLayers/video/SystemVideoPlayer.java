/*
 * Plays a video through Android's MediaPlayer and reports layout sizes, state changes, duration
 * and completion to its listeners. prepare creates a player and starts asynchronous preparation;
 * onPrepared moves the state from INIT to PREPARED, builds the VideoInfo sizes for infoCallback
 * and, if autoPlay is set, starts playback. setPlayState maps states onto start, pause and stop,
 * and seekTo can be taken over by a SeekInterceptor. onDestroy stops and releases the player and
 * drops it.
 */
package com.soldalin.mpa.ui.module.viewLayers.video;

import android.media.MediaPlayer;
import android.view.Surface;

import com.soldalin.mpa.logging.Logger;
import com.soldalin.mpa.ui.module.viewLayers.PlayState;
import com.soldalin.mpa.ui.module.viewLayers.PlaybackListener;
import com.soldalin.mpa.ui.module.viewLayers.model.VideoInfo;

import java.io.IOException;

public class SystemVideoPlayer extends BaseVideoPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private MediaPlayer mediaPlayer;
    private VideoInfo videoInfo;
    private VideoInfoCallback infoCallback;
    private PlaybackListener playerListener;
    /**
     * Records, at each PAUSE_IF_PLAY, whether the state was PLAY or PLAY_IF_PAUSE; a later
     * PLAY_IF_PAUSE does nothing unless it is true.
     */
    private boolean wasPlaying;

    public SystemVideoPlayer(String dataSource, int scaleMode, float scale, float[] originalSize) {
        super(dataSource, scaleMode, scale, originalSize);
    }

    @Override
    public void setPlayerListener(PlaybackListener listener) {
        this.playerListener = listener;
    }

    @Override
    public void setScale(float scale) {
        // Rebuilds the sizes for the new box once a player exists; during the base constructor
        // mediaPlayer is still null, so nothing is built there, and before preparation the video
        // size is 0 and buildVideoInfo returns early.
        super.setScale(scale);
        if (mediaPlayer != null) {
            buildVideoInfo(mediaPlayer);
        }
    }

    @Override public boolean isReady() {
        return playState != PlayState.INIT;
    }

    @Override
    public void setSoundEnabled(boolean boo) {
        if(mediaPlayer != null) {
            // Sets both channels to full or zero volume; before prepare there is no player and the
            // call is dropped.
            mediaPlayer.setVolume(boo ? 1 : 0, boo ? 1 : 0);
        }
    }

    @Override public void setPlayState(PlayState playState) {
        Logger.log("VideoControlLog set video play status :"+playState);
        if (mediaPlayer == null) {
            return;
        }
        // Requests before onPrepared are dropped.
        if (this.playState == PlayState.INIT) {
            return;
        }

        if(PlayState.PAUSE_IF_PLAY == playState) {
            wasPlaying = this.playState == PlayState.PLAY || this.playState == PlayState.PLAY_IF_PAUSE;
        } else if(PlayState.PLAY_IF_PAUSE == playState) {
            if(!wasPlaying) {
                return;
            }
        }


        // The state is stored only when a command is issued, so a PAUSE or STOP while PREPARED
        // leaves the state PREPARED and never calls pause or stop.
        switch (playState) {
            case PLAY:
            case PLAY_IF_PAUSE:
                mediaPlayer.start();
                this.playState = playState;
                break;
            case PAUSE:
            case PAUSE_IF_PLAY:
                if (this.playState != PlayState.PREPARED) {
                    mediaPlayer.pause();
                    this.playState = playState;
                }
                break;
            case STOP:
                if (this.playState != PlayState.PREPARED) {
                    mediaPlayer.stop();
                    this.playState = playState;
                }
                break;

            default:
                break;
        }

        // The listener hears the requested state even when the switch skipped it, so it may differ
        // from this.playState.
        if (playerListener != null) {
            playerListener.onStateChanged(playState);
        }
    }

    @Override public int getCurrentPosition() {
        // While preparing, the position is reported as 0 without asking the player.
        if (playState == PlayState.INIT) {
            return 0;
        }
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override public void setSurface(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void prepare(Surface surface) {
        playState = PlayState.INIT;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setSurface(surface);
        try {
            mediaPlayer.setDataSource(dataSource);
            // Preparation finishes on a later onPrepared callback; until then the state stays
            // INIT.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException from setDataSource is rethrown unchecked with dataSource in the
            // message.
            throw new RuntimeException(dataSource + "　视频资源未找到");
        }
    }

    @Override
    public void setInfoCallback(VideoInfoCallback callback) {
        infoCallback = callback;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (playerListener != null) {
            playerListener.onComplete();
        }
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            setPlayState(PlayState.STOP);
            mediaPlayer.setSurface(null);
            mediaPlayer.release();
        }
        infoCallback = null;
        mediaPlayer = null;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.log("VideoControlLog set video on error what:"+what+", extra:"+extra);
        // Returning false makes MediaPlayer go on to call onCompletion, so an error also reaches
        // playerListener.onComplete.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        playState = PlayState.PREPARED;
        buildVideoInfo(mp);
        if (playerListener != null) {
            playerListener.onProgress(mediaPlayer.getDuration());
        }

        // Auto play runs after the sizes and duration have been delivered, and goes through
        // setPlayState so listeners see PLAY.
        if (autoPlay) {
            setPlayState(PlayState.PLAY);
        }
    }

    public void buildVideoInfo(MediaPlayer mp) {
        int originalWidth = mp.getVideoWidth();
        int originalHeight = mp.getVideoHeight();
        if (originalWidth == 0 || originalHeight == 0) {
            return;
        }

        // A 400 by 300 box in mode 0 against a 1920 by 1080 video gives fixWidth false, so center
        // inside is 400 by 225 with offset 37 and center crop is 533 by 300 with offset -66.
        boolean fixWidth = scaledWidth / Float.valueOf(scaledHeight) > scaleDown(true, originalWidth) / Float.valueOf(scaleDown(false, originalHeight));
        videoInfo = new VideoInfo(mediaPlayer.getDuration(), fixWidth);
        VideoInfo.Size videoOriginalSize = new VideoInfo.Size();
        videoOriginalSize.setHeight(originalHeight);
        videoOriginalSize.setWidth(originalWidth);
        videoInfo.setVideoOriginalSize(videoOriginalSize);
        VideoInfo.Size videoFixXYSize = new VideoInfo.Size();
        videoFixXYSize.setWidth(scaleUp(true, scaledWidth));
        videoFixXYSize.setHeight(scaleUp(false, scaledHeight));
        videoInfo.setVideoFixXYSize(videoFixXYSize);

        VideoInfo.Size videoCenterInsizeSize = new VideoInfo.Size();
        videoCenterInsizeSize.setWidth(fixWidth ? scaledHeight * originalWidth / originalHeight : scaledWidth);
        videoCenterInsizeSize.setHeight(fixWidth ? scaledHeight : scaledWidth * originalHeight / originalWidth);
        videoCenterInsizeSize.setOffset(((fixWidth ? scaledWidth : scaledHeight) - (fixWidth ? videoCenterInsizeSize.getWidth() : videoCenterInsizeSize.getHeight())) / 2);
        videoInfo.setVideoCenterInsideSize(videoCenterInsizeSize);
        VideoInfo.Size videoCeterCropSize = new VideoInfo.Size();
        videoCeterCropSize.setWidth(fixWidth ? scaledWidth : scaledHeight * originalWidth / originalHeight);
        videoCeterCropSize.setHeight(fixWidth ? originalHeight * scaledWidth / originalWidth : scaledHeight);
        videoCeterCropSize.setOffset(((fixWidth ? scaledHeight : scaledWidth) - (fixWidth ? videoCeterCropSize.getHeight() : videoCeterCropSize.getWidth())) / 2);
        videoInfo.setVideoCenterCropSize(videoCeterCropSize);
        if (infoCallback != null) {
            infoCallback.onVideoInfo(videoInfo);
        }
    }

    @Override
    public void seekTo(int position) {
        if (mediaPlayer == null) {
            return;
        }
        if (playState == PlayState.INIT) {
            return;
        }

        // The interceptor sees every seek made after INIT and may consume it; seeks while INIT or
        // without a player are dropped.
        if (seekInterceptor != null && seekInterceptor.seekTo(position)) {
            return;
        }
        Logger.log("VideoControlLog seekTo="+position);
        mediaPlayer.seekTo(position);
    }
}
