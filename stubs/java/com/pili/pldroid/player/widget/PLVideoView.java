// Stand-in for the Qiniu PLDroid player SDK: plays through android.widget.VideoView (MediaPlayer).
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;

public class PLVideoView extends FrameLayout implements IMediaController.MediaPlayerControl {
    private static final int ERROR_CODE_OPEN_FAILED = -2;
    private static final int ERROR_CODE_IO_ERROR = -3;

    private final VideoView videoView;
    private View bufferingIndicator;
    private IMediaController mediaController;
    private boolean looping;
    private PLOnCompletionListener completionListener;
    private PLOnErrorListener errorListener;

    public PLVideoView(Context context) {
        this(context, null);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(mp -> {
            mp.setLooping(looping);
            showBuffering(false);
        });
        videoView.setOnCompletionListener(mp -> {
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            showBuffering(false);
            // Any MediaPlayer error other than an IO one becomes -2 here, while PLDroid reports
            // further error codes of its own.
            int code = extra == MediaPlayer.MEDIA_ERROR_IO ? ERROR_CODE_IO_ERROR : ERROR_CODE_OPEN_FAILED;
            return errorListener != null && errorListener.onError(code);
        });
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setMediaController(IMediaController controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(this);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * The options are ignored here, unlike PLDroid's PLVideoView, which applies them to its
     * player.
     */
    public void setAVOptions(AVOptions options) {
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        errorListener = listener;
    }

    public void setVideoPath(String path) {
        // The indicator shows here only from setVideoPath until prepare or error; PLDroid also
        // shows it whenever playback stalls to buffer.
        showBuffering(true);
        videoView.setVideoPath(path);
    }

    public void stopPlayback() {
        videoView.stopPlayback();
    }

    @Override
    public void start() {
        videoView.start();
    }

    @Override
    public void pause() {
        videoView.pause();
    }

    @Override
    public long getDuration() {
        return videoView.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public void seekTo(long pos) {
        videoView.seekTo((int) pos);
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return videoView.getBufferPercentage();
    }

    @Override
    public boolean canPause() {
        return videoView.canPause();
    }

    /** A touch shows or hides the controller. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && mediaController != null) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
        }
        return true;
    }

    private void showBuffering(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
