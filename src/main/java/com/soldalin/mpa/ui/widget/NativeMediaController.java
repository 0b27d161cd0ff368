/*
 * Overlays playback controls on an anchor view and keeps them in step with a MediaPlayerControl.
 * The views come from a supplier that must be set before setAnchorView, which builds them once and
 * wires the play button and seek bar; refresh copies the player's state into them. show starts a
 * main-thread loop calling refresh every PROGRESS_INTERVAL ms until hide clears the showing flag
 * and drops the pending run. While the user drags the seek bar, refresh leaves the bar and times
 * alone, and the seek happens only when the touch ends.
 */
package com.soldalin.mpa.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import java.util.Locale;

/**
 * A play/pause, seek and time bar laid over an anchor view, driving a MediaPlayerControl. The
 * views come from the UI generator; while shown, position and time refresh every half second.
 */
public class NativeMediaController extends FrameLayout {
    /**
     * Milliseconds between refreshes while shown.
     */
    private static final long PROGRESS_INTERVAL = 500;

    public interface Supplier<T> {
        T get();
    }

    public interface MediaPlayerControl {
        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        int getBufferPercentage();

        int getCurrentPosition();

        void release();

        boolean isReady();

        int getDuration();

        boolean isPlaying();

        void pause();

        void seekTo(int pos);

        void start();
    }

    /**
     * Bound to the main looper so each refresh from the loop runs on the UI thread, whichever
     * thread called show.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Supplier<ControllerViews> uiGenerator;
    private ControllerViews views;
    private MediaPlayerControl player;
    private ViewGroup anchor;
    private boolean showing;
    private boolean dragging;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            refresh();
            // Reschedules only while showing; hide also removes a pending run, so the loop stops
            // either way.
            if (showing) {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public NativeMediaController(Context context) {
        super(context);
    }

    public void setUIGenerator(Supplier<ControllerViews> generator) {
        this.uiGenerator = generator;
    }

    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        this.player = mediaPlayer;
        refresh();
    }

    /**
     * Builds the views (once) and lays this controller over the anchor, filling it.
     */
    public void setAnchorView(ViewGroup anchorView) {
        // Detaches from any earlier anchor first, since a view can have only one parent and adding
        // it to a second would throw.
        if (anchor != null) {
            anchor.removeView(this);
        }
        anchor = anchorView;
        // Views are built once and reused by later anchors; with no generator set yet, the
        // controller stays empty until a later call.
        if (views == null && uiGenerator != null) {
            views = uiGenerator.get();
            if (views != null && views.root != null) {
                addView(views.root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                bindViews();
            }
        }
        if (anchor != null) {
            anchor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void bindViews() {
        if (views.playButton != null) {
            views.playButton.setOnClickListener(v -> togglePlay());
        }
        if (views.seekBar != null) {
            // The bar works in thousandths of the duration, not milliseconds, so any length fits;
            // progress 250 of a 200000 ms track is 50000 ms.
            views.seekBar.setMax(1000);
            views.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (!fromUser || player == null) return;
                    // Widened to long before multiplying: 3000000 ms times 1000 would overflow an
                    // int.
                    int position = (int) ((long) player.getDuration() * progress / 1000);
                    // Only the time text follows the drag; the player seeks when the touch ends.
                    if (views.timeText != null) views.timeText.setText(formatTime(position));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Stops refresh from moving the thumb while the user holds it.
                    dragging = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    dragging = false;
                    // Seeks only when the player allows both directions, since the target may lie
                    // on either side of the current position.
                    if (player != null && player.canSeekForward() && player.canSeekBackward()) {
                        player.seekTo((int) ((long) player.getDuration() * seekBar.getProgress() / 1000));
                    }
                    refresh();
                }
            });
        }
    }

    private void togglePlay() {
        // Taps are ignored until the player reports ready.
        if (player == null || !player.isReady()) return;
        if (player.isPlaying()) {
            if (player.canPause()) player.pause();
        } else {
            player.start();
        }
        refresh();
    }

    public void show() {
        showing = true;
        setVisibility(View.VISIBLE);
        // Removing first keeps repeated show calls from stacking several update loops.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    public void hide() {
        showing = false;
        setVisibility(View.GONE);
        handler.removeCallbacks(progressUpdater);
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (views == null) return;
        if (views.playButton != null) views.playButton.setEnabled(enabled);
        if (views.seekBar != null) views.seekBar.setEnabled(enabled);
        if (views.screenButton != null) views.screenButton.setEnabled(enabled);
    }

    /**
     * Brings the play icon, seek bar and time texts up to the player's state.
     */
    public void refresh() {
        if (views == null) return;
        boolean playing = player != null && player.isPlaying();
        if (views.playButton != null && views.playIconRes != 0 && views.pauseIconRes != 0) {
            views.playButton.setImageResource(playing ? views.pauseIconRes : views.playIconRes);
        }
        if (views.screenButton != null && views.screenExitIconRes != 0) {
            views.screenButton.setImageResource(views.screenExitIconRes);
        }
        // Icons update even while dragging; the bar and times wait so the thumb is not pulled back
        // mid-drag.
        if (player == null || dragging) return;
        int duration = player.getDuration();
        int position = player.getCurrentPosition();
        if (views.seekBar != null) {
            // Maps position onto the 0 to 1000 scale, and a zero duration gives 0 instead of
            // dividing by zero; 45000 of 180000 ms gives 250.
            views.seekBar.setProgress(duration > 0 ? (int) (1000L * position / duration) : 0);
            // Buffer percentage from 0 to 100, times 10, to share the bar's 0 to 1000 range.
            views.seekBar.setSecondaryProgress(player.getBufferPercentage() * 10);
        }
        if (views.durationText != null) views.durationText.setText(formatTime(duration));
        if (views.timeText != null) views.timeText.setText(formatTime(position));
    }

    private static String formatTime(int millis) {
        // Negative input shows as 00:00. 3725000 ms is 3725 s, that is 1 h, 2 min, 5 s, shown as
        // 1:02:05; 65000 ms shows as 01:05.
        int totalSeconds = Math.max(0, millis) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds / 60 % 60;
        int seconds = totalSeconds % 60;
        // Locale.US keeps ASCII digits whatever the device locale.
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
