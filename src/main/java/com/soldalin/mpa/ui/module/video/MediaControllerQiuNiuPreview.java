/*
 * Playback control overlay for an IMediaController player, with a play/pause button, a seek bar
 * running 0–1000 and current and total time labels. setAnchorView inflates the controls into this
 * frame, and show and hide add the frame to the anchor or remove it. A main-thread handler handles
 * two messages. SHOW_PROGRESS refreshes the bar and labels about once a second while the video
 * plays and the controls are visible. FADE_OUT hides the controls after the timeout. During a
 * drag, progress updates pause and seeks are debounced by 200 ms.
 */
package com.soldalin.mpa.ui.module.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pili.pldroid.player.IMediaController;
import com.soldalin.mpa.R;
import com.soldalin.mpa.logging.Logger;

import java.util.Locale;

public class MediaControllerQiuNiuPreview extends FrameLayout implements View.OnClickListener, IMediaController {
    private Context context;
    private MediaPlayerControl player;
    private View controllerView;
    private ViewGroup anchorView;
    private ImageView starButton;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;

    /**
     * showing tells whether this frame is attached to the anchor; dragging is true from the start
     * to the end of a seek-bar touch.
     */
    private boolean showing;
    private boolean dragging;
    /**
     * Auto-hide delay in milliseconds used by show(); 0 means the controls never auto-hide.
     */
    private static int defaultTimeout = 3000;
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            dragging = true;
            // An hour-long timeout keeps the controls up during the drag, and removing progress
            // messages stops the bar from being overwritten under the finger.
            show(3600000);
            handler.removeMessages(SHOW_PROGRESS);
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (!fromUser) {
                return;
            }
            // Progress is in thousandths of the duration; for example a duration of 200000 ms at
            // progress 250 seeks to 50000 ms.
            final long newposition = player.getDuration() * progress / 1000L;
            // Each move cancels the pending seek, so only the last position held for 200 ms is
            // actually sought.
            handler.removeCallbacks(pendingSeek);
            pendingSeek = new Runnable() {
                @Override
                public void run() {
                    player.seekTo(newposition);
                }
            };
            handler.postDelayed(pendingSeek, 200);

            if (currentTimeView != null) {
                currentTimeView.setText(formatTime(newposition));
            }
        }

        public void onStopTrackingTouch(SeekBar bar) {
            // If the video is playing, the controls hide at once after the drag; if it is paused,
            // they stay with the default timeout.
            if (player.isPlaying()) {
                hide();
            }else{
                show();
            }
            handler.removeMessages(SHOW_PROGRESS);
            dragging = false;
            // Progress updates resume one second after the drag ends.
            handler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos;
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    if (player.isPlaying()) {
                        pos = syncProgress();
                        // The update is rescheduled only while the video plays, the controls are
                        // visible and no drag is active; otherwise the loop stops until show()
                        // sends a new message. The delay lands on the next whole second: position
                        // 12345 gives 1000 - 345 = 655 ms.
                        if (pos != -1L && !dragging && showing) {
                            msg = obtainMessage(SHOW_PROGRESS);
                            sendMessageDelayed(msg, 1000 - (pos % 1000));
                            updatePlayIcon();
                        }
                    }
                    break;
            }
        }
    };
    private Runnable pendingSeek;

    public MediaControllerQiuNiuPreview(Context paramContext) {
        this(paramContext, null);
    }

    public MediaControllerQiuNiuPreview(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    /**
     * The controls are not built here; setAnchorView creates them.
     */
    public MediaControllerQiuNiuPreview(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        this.context = paramContext;
    }

    private View createView() {
        // Inflated without attaching, so setAnchorView can add the view with match-parent params.
        this.controllerView = LayoutInflater.from(this.context).inflate(R.layout.video_qiniu_media_controller_preview, this, false);
        bindViews(controllerView);
        return this.controllerView;
    }

    private void bindViews(View paramView) {
        this.starButton = (ImageView) paramView.findViewById(R.id.ivStar);
        this.seekBar = (SeekBar) paramView.findViewById(R.id.seekBar);
        this.currentTimeView = (TextView) paramView.findViewById(R.id.tvCurTime);
        this.totalTimeView = (TextView) paramView.findViewById(R.id.tvTotalTime);
        this.starButton.requestFocus();
        this.starButton.setOnClickListener(this);
        // Tapping the background of the controls hides them.
        paramView.setOnClickListener(v -> hide());
        this.seekBar.setOnSeekBarChangeListener(this.seekListener);
        // The 0–1000 range matches the per-mille arithmetic in onProgressChanged and syncProgress.
        this.seekBar.setMax(1000);
    }

    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.ivStar:
                togglePlayPause();
                show(defaultTimeout);
                break;
        }
    }

    /**
     * Any touch on the frame shows the controls again and restarts auto-hide; returning true
     * consumes the event.
     */
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        show(defaultTimeout);
        return true;
    }

    /**
     * Run on completion: the bar shows full and the current time equals the duration.
     */
    public void resetProgress() {
        seekBar.setProgress(1000);
        currentTimeView.setText(formatTime(player.getDuration()));
    }

    private void togglePlayPause() {
        // Clicks do nothing until a player is set.
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
            updatePlayIcon();
        }
    }

    public void setMediaPlayer(MediaPlayerControl paramMediaPlayerControl) {
        this.player = paramMediaPlayerControl;
        updatePlayIcon();
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only createView sets controllerView, so when this view is inflated from XML before
        // setAnchorView nothing is bound here.
        if (controllerView != null) {
            bindViews(this.controllerView);
        }
    }

    public void show() {
        show(defaultTimeout);
    }

    public void setAnchorView(View paramView) {
        this.anchorView = ((ViewGroup) paramView);
        // With no anchor the timeout drops to 0, so show() schedules no FADE_OUT, and show also
        // attaches nothing.
        if (anchorView == null) {
            defaultTimeout = 0;
        }
        FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-1, -1);
        // Removes earlier controls so repeated calls leave a single copy.
        removeAllViews();
        View localView = createView();
        addView(localView, localLayoutParams);
    }

    public void show(int timeout) {
        // The frame is attached only once; later calls only refresh the icon, restart progress and
        // reset the fade timer.
        if ((!this.showing) && (this.anchorView != null)) {

            if (this.starButton != null) {
                this.starButton.requestFocus();
            }
            updateStarEnabled();
            FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-1, -1);
            this.anchorView.addView(this, localLayoutParams);
            this.showing = true;
        }
        updatePlayIcon();
        handler.sendEmptyMessage(SHOW_PROGRESS);
        // A timeout of 0 neither schedules a new FADE_OUT nor removes one that is already pending.
        if (timeout != 0) {
            handler.removeMessages(FADE_OUT);
            Message localMessage = handler.obtainMessage(FADE_OUT);
            handler.sendMessageDelayed(localMessage, timeout);
        }
    }

    public void hide() {
        if ((this.showing) && (this.anchorView != null)) {
            try {
                this.anchorView.removeView(this);
                handler.removeMessages(SHOW_PROGRESS);
            } catch (IllegalArgumentException localIllegalArgumentException) {
                Logger.d("MediaController already removed");
            }
            this.showing = false;
        }
    }

    public boolean isShowing() {
        return this.showing;
    }

    public void setEnabled(boolean paramBoolean) {
        if (this.starButton != null) {
            this.starButton.setEnabled(paramBoolean);
        }
        if (this.seekBar != null) {
            this.seekBar.setEnabled(paramBoolean);
        }
        updateStarEnabled();
        super.setEnabled(paramBoolean);
    }

    private long syncProgress() {
        long duration, p;
        // When there is no player or a drag is in progress, this returns 0 without touching any
        // views.
        if ((this.player == null) || (this.dragging)) {
            return 0L;
        }
        p = this.player.getCurrentPosition();
        duration = this.player.getDuration();

        if (this.seekBar != null) {
            if (duration > 0L) {
                // Guarded against a zero duration; for example position 30000 of 120000 ms gives
                // 250. A buffer of 40% gives a secondary progress of 400.
                this.seekBar.setProgress((int) (1000L * p / duration));
            }
            int bufferPercentage = player.getBufferPercentage();
            // buffer percentage (0-100) scaled to the 0-1000 seek bar range
            this.seekBar.setSecondaryProgress(bufferPercentage * 10);
            Logger.d("setProgress: " + seekBar.getMax() + bufferPercentage * 10);
        }

        if (totalTimeView != null) {
            totalTimeView.setText(formatTime(duration));
        }
        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(p));
        }
        return p;
    }

    private String formatTime(long paramLong) {
        // Splits whole seconds into hours, minutes and seconds, and shows hours only when nonzero:
        // 3725000 ms gives "01:02:05" and 65000 ms gives "01:05".
        int second = (int) (paramLong / 1000L);
        int minuteTime = second % 60;
        int mm = second / 60 % 60;
        int hh = second / 3600;
        if (hh > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", new Object[]{
                    Integer.valueOf(hh), Integer.valueOf(mm), Integer.valueOf(minuteTime)}).toString();
        }
        return String.format(Locale.US, "%02d:%02d", new Object[]{
                Integer.valueOf(mm), Integer.valueOf(minuteTime)}).toString();
    }

    private void updatePlayIcon() {
        if ((this.controllerView != null) && (this.starButton != null) && (this.player != null)) {
            if (this.player.isPlaying()) {
                this.starButton.setImageResource(R.drawable.ic_qiniu_preview_pause);
            } else {
                this.starButton.setImageResource(R.drawable.ic_qiniu_preview_player);
            }
        }
    }

    private void updateStarEnabled() {
        try {
            // Disables the button when the player cannot pause; an IncompatibleClassChangeError
            // thrown by canPause is swallowed.
            if ((this.starButton != null) && (!this.player.canPause())) {
                this.starButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError localIncompatibleClassChangeError) {
        }
    }

}
