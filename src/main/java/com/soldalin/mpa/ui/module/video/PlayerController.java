/*
 * Keeps its own play clock: the position is the start point plus the uptime elapsed since the last
 * play, pause or seek, so the seek bar moves without asking the players. setState and seekTo
 * change both the clock and every layer through the Playable. The main video calls back through
 * PlaybackListener with its duration, state and end, and those callbacks update the views on the
 * UI thread. While playing, a task on a main-thread Handler refreshes the bar and the elapsed time
 * every 200 ms; nothing plays until setPlayable supplies a Playable, and release drops it again.
 */
package com.soldalin.mpa.ui.module.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldalin.mpa.ui.module.viewLayers.PlayState;
import com.soldalin.mpa.ui.module.viewLayers.Playable;
import com.soldalin.mpa.ui.module.viewLayers.PlaybackListener;

import java.util.Locale;

/**
 * The preview's play controls: the play button, the seek bar and the two times. It plays, pauses
 * and seeks all layers together through their Playable; the main video reports its duration,
 * state and end here, and playback loops from the start.
 */
public class PlayerController implements PlaybackListener {
    /**
     * Milliseconds between progress updates while playing.
     */
    private static final int PROGRESS_INTERVAL = 200;

    private final Activity activity;
    private final View container;
    private final SeekBar seekBar;
    private final TextView durationText;
    private final TextView fullDurationText;
    private final ImageView playButton;
    private final Runnable onBack;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Playable playable;
    private PlayState state = PlayState.INIT;
    /**
     * Length in milliseconds from the main video, 0 until it reports one; also the seek bar's max.
     */
    private int duration;
    /**
     * Position saved at the last state change or seek; returned while not playing.
     */
    private int position;
    /**
     * Uptime base and start position of the running clock; both are reset on every state change
     * and seek.
     */
    private long playStartTime;
    private int playStartPosition;
    private boolean fullscreen;

    /**
     * Reposts itself only while playing, so a pause stops the loop after one last update.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (isPlaying()) {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public PlayerController(Activity activity, View container, SeekBar seekBar, TextView durationText,
                            TextView fullDurationText, ImageView playButton, Runnable onBack) {
        this.activity = activity;
        this.container = container;
        this.seekBar = seekBar;
        this.durationText = durationText;
        this.fullDurationText = fullDurationText;
        this.playButton = playButton;
        this.onBack = onBack;
        playButton.setOnClickListener(v -> setState(isPlaying() ? PlayState.PAUSE : PlayState.PLAY));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek: updateProgress also sets the progress, and reacting to
                // that would seek in a loop.
                if (fromUser) {
                    seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Shows zero times and an empty bar until the video reports its length.
        reset();
    }

    @Override
    public void setPlayable(Playable playable) {
        this.playable = playable;
    }

    /** The controls' player while there is something to play, else null. */
    public PlayerController getPlayer() {
        // Returns this controller only once a Playable is set.
        return playable == null ? null : this;
    }

    public int getDuration() {
        return duration;
    }

    /** Position in milliseconds: where playback was started or sought to, plus the time played since. */
    public int getCurrentPosition() {
        if (state.isPlaying()) {
            // Example: started at 3000 ms and 1500 ms ago gives 4500, capped to 4000 if the
            // duration is 4000; with no duration yet there is no cap.
            int played = playStartPosition + (int) (SystemClock.uptimeMillis() - playStartTime);
            return duration > 0 ? Math.min(played, duration) : played;
        }
        return position;
    }

    public PlayState getState() {
        return state;
    }

    public void setState(PlayState playState) {
        if (playable == null) {
            return;
        }
        // PLAY_IF_PAUSE only resumes a pause made by PAUSE_IF_PLAY, so onResume does not restart a
        // video the user paused.
        if (playState == PlayState.PLAY_IF_PAUSE && state != PlayState.PAUSE_IF_PLAY) {
            return;
        }
        // PAUSE_IF_PLAY is ignored unless playing, so onPause leaves a paused or stopped state as
        // it is.
        if (playState == PlayState.PAUSE_IF_PLAY && !state.isPlaying()) {
            return;
        }
        // The position is taken before the state changes, because getCurrentPosition reads the
        // clock only in a playing state.
        position = getCurrentPosition();
        playable.setState(playState);
        state = playState;
        // The clock restarts from that position, whatever the new state.
        playStartTime = SystemClock.uptimeMillis();
        playStartPosition = position;
        // Updates the button and the progress loop here, besides any report the main video sends.
        onStateChanged(playState);
    }

    public void setPlayState(PlayState playState) {
        setState(playState);
    }

    public void seekTo(int millis) {
        // Negative times become 0; the clock restarts from the new point, so playing continues
        // from there.
        position = Math.max(0, millis);
        playStartPosition = position;
        playStartTime = SystemClock.uptimeMillis();
        if (playable != null) {
            playable.seekTo(position);
        }
        // The views are updated at once, also while paused.
        updateProgress();
    }

    public boolean isPlaying() {
        return state.isPlaying();
    }

    public void reset() {
        // Stops the loop; the Playable is kept, so playback can start again.
        handler.removeCallbacks(progressTask);
        state = PlayState.INIT;
        position = 0;
        duration = 0;
        seekBar.setMax(0);
        seekBar.setProgress(0);
        durationText.setText(formatTime(0));
        fullDurationText.setText(formatTime(0));
        playButton.setSelected(false);
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void onPause() {
        setState(PlayState.PAUSE_IF_PLAY);
    }

    public void onResume() {
        setState(PlayState.PLAY_IF_PAUSE);
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        // Without a Playable, setState ignores calls, and seekTo and onComplete skip the layers.
        playable = null;
    }

    public void back() {
        if (onBack != null) {
            onBack.run();
        }
    }

    private void updateProgress() {
        int current = getCurrentPosition();
        seekBar.setProgress(current);
        durationText.setText(formatTime(current));
    }

    /**
     * Minutes and seconds, truncated: 75,500 ms gives "01:15"; minutes do not wrap, so 3,725,000
     * ms gives "62:05". Locale.US keeps the digits ASCII.
     */
    static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    // ---- the main video's events ----

    @Override
    public void onStateChanged(PlayState playState) {
        // Posted to the UI thread because the main video may report from another thread; the old
        // loop is removed before posting so only one runs.
        activity.runOnUiThread(() -> {
            playButton.setSelected(playState.isPlaying());
            handler.removeCallbacks(progressTask);
            if (playState.isPlaying()) {
                handler.post(progressTask);
            } else {
                updateProgress();
            }
        });
    }

    /** The main video reports its duration when it is prepared. */
    @Override
    public void onProgress(int progress) {
        // The value is the video's length; it is stored at once, and the views follow on the UI
        // thread.
        duration = progress;
        activity.runOnUiThread(() -> {
            seekBar.setMax(progress);
            fullDurationText.setText(formatTime(progress));
        });
    }

    @Override
    public void onSizeChanged(int videoWidth, int videoHeight) {
    }

    /** The end of the main video: all layers start again from the beginning. */
    @Override
    public void onComplete() {
        activity.runOnUiThread(() -> {
            // Goes to 0 and restarts every layer directly rather than through setState, so no
            // guard applies and the end position is not kept; the clock then runs from 0.
            seekTo(0);
            if (playable != null) {
                playable.setState(PlayState.PLAY);
                state = PlayState.PLAY;
                playStartTime = SystemClock.uptimeMillis();
                onStateChanged(state);
            }
        });
    }
}
