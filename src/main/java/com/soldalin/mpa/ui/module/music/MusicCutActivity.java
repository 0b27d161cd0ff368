/*
 * Lets the user pick a time range of a local audio file, preview it, and pass the range to
 * MusicCutPresent for cutting and upload. A MediaPlayer plays the file. A 100 ms Timer moves the
 * MusicProgressBar and stops playback at the end of the range. The bar's listener writes the
 * chosen start, end and current position into startPosition, endTime and currentPosition. The
 * seekPending flag links each seekTo call to the seek-complete listener and decides whether a
 * finished seek resumes playback. Cut and upload progress arrive as EventBus events, which drive
 * the dialogs and the cancel path.
 */
package com.soldalin.mpa.ui.module.music;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.model.Music;
import com.soldalin.mpa.model.event.MusicCutEvent;
import com.soldalin.mpa.model.event.UploadProgressEvent;
import com.soldalin.mpa.model.web.UploadMusic;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.dialog.ProgressDialog;
import com.soldalin.mpa.ui.dialog.UploadFileProgressDialog;
import com.soldalin.mpa.ui.titlebar.TitleBar;
import com.soldalin.mpa.ui.titlebar.TitleStyle;
import com.soldalin.mpa.ui.widget.MusicProgressBar;
import com.soldalin.mpa.utils.BundleBuilder;
import com.soldalin.mpa.utils.ErrorHandler;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresPresenter(MusicCutPresent.class)
public class MusicCutActivity extends BaseActivity<MusicCutPresent> {
    private Music music;
    private TextView musicNameView;
    MusicProgressBar progressBar;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView sizeHintView;
    private TextView sizeView;
    private TextView playView;
    private View cutView;
 
    private UploadMusic uploadMusic;

    /**
     * Builds the bundle that readArguments reads back; the keys "music" and "uploadMusic" must
     * match there.
     */
    public static Bundle createArguments(Music music, UploadMusic uploadMusic) {
        return BundleBuilder.create("music", music).put("uploadMusic", uploadMusic).build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, so the two @Subscribe
        // handlers receive events in between.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void readArguments(Bundle bundle) {
        music = (Music) bundle.getSerializable("music");
        uploadMusic = (UploadMusic) bundle.getSerializable("uploadMusic");
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        titleBar.setStyle(TitleStyle.defaultStyle()).setTitle(R.string.title_music_cut);
    }

    @Override
    protected View createView(ViewGroup viewGroup, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_music_cut, viewGroup, false);
    }

    @Override
    protected void bindViews(Bundle savedInstanceState, View view) {
        musicNameView = (TextView) findView(R.id.tvMusicName);
        progressBar = (MusicProgressBar) findView(R.id.progressBar);
        startTimeView = (TextView) findView(R.id.tvSelectTimeStart);
        endTimeView = (TextView) findView(R.id.tvSelectTimeEnd);
        sizeHintView = (TextView) findView(R.id.tvSizeHint);
        sizeView = (TextView) findView(R.id.tvMusicSize);
        playView = (TextView) findView(R.id.tvPlay);
        cutView = findView(R.id.tvCut);
    }


    boolean playing = false;

    private boolean dragging = false;
    private boolean wasPlaying = false;
    /**
     * File size taken from music.localSize; calcSizeText scales it by the selected fraction of the
     * duration.
     */
    private long musicSize = 0;
    private boolean userTouching = false;

    /**
     * All positions and times are milliseconds on the player timeline; startPosition and endTime
     * bound the selected range.
     */
    long duration;
    long startPosition = 0;
    long endTime = 1;
    private long currentPosition = 0;//当前播放位置
    private long lastStart = 0;
    private long endPosition;//新的停止位置，用来跟上一次的停止位置做比较

    MediaPlayer mediaPlayer;
    boolean prepared;
    private Timer progressTimer;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Replays the presenter's stored upload progress, so an upload still running when the
        // screen is rebuilt shows its dialog again; the handler ignores a null event.
        musicSize = music.localSize;
        musicNameView.setText(music.name);
        onUploadProgressEvent(getPresenter().uploadProgress);
        preparePlayer();
    }


    final void preparePlayer() {
        // Any previous player is stopped and released before a new one replaces it, as happens
        // when the error listener rebuilds the player.
        if (mediaPlayer != null)
            releasePlayer();
        mediaPlayer = MediaPlayer.create(this, Uri.fromFile(new File(music.url)));
        // A missing or unreadable file gives no player: the screen closes with the message.
        if (mediaPlayer == null) {
            ErrorHandler.showMessage(R.string.error_music_cut);
            finish();
            return;
        }
        // On a playback error the player is reset, rebuilt from the file and the progress timer
        // restarted; returning false lets MediaPlayer also call the completion listener.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            mp.reset();
            preparePlayer();
            startTimer();
            return false;
        });
        // MediaPlayer.create returns a prepared player; the listener covers a later prepareAsync.
        mediaPlayer.setOnPreparedListener((mp) -> prepared = true);
        prepared = true;
        mediaPlayer.setOnCompletionListener(mp -> {
            seekPending = true;
            mediaPlayer.seekTo((int) startPosition);
            updatePlayButton(true, endTime);
            pausePlayback();
            startPlayback();
            pausePlayback();
        });
        // duration, endPosition and endTime all start at the full length, so the first range
        // covers the whole file.
        duration = mediaPlayer.getDuration();
        endPosition = mediaPlayer.getDuration();
        endTime = mediaPlayer.getDuration();
        bindCompletionListener();

        endTimeView.setText(String.valueOf(MusicProgressBar.formatTime(duration)));
        progressBar.setTotalTime(duration);
        bindSeekListener();
        // Every range change updates the two time labels and re-runs the size check, which enables
        // or disables cutting.
        progressBar.setTimeProgressListener(new MusicProgressBar.TimeProgressListener() {
            @Override
            public void onProgressUpdated(long start, long end, long current) {
                startPosition = start;
                endTime = end;
                currentPosition = current;

                startTimeView.setText(String.valueOf(MusicProgressBar.formatTime(start)));
                endTimeView.setText(String.valueOf(MusicProgressBar.formatTime(end)));

                refreshSizeText();
            }

            // Handles three cases. A programmatic seek past the range end snaps the bar to the end
            // and cues the range start without playing. A user seek with the range unchanged
            // either rewinds to the start when near the file end, or jumps to the new position;
            // seekPending stays false there, so playing resumes when the seek completes. Any other
            // programmatic move to a new position inside the range seeks there without resuming.
            @Override
            public void onSeekFinished(long start, long end, long progress, boolean userChange) {
                if (!userChange) {
                    if (progress > end) {
                        seekPending = true;
                        progressBar.setProgress(end);
                        mediaPlayer.seekTo((int) start);
                    }
                }
                // end == endPosition and start == lastStart mean only the playhead moved, not the
                // range handles.
                if (userChange && end == endPosition && start == lastStart) {
                    // Example: in a 180000 ms file, a drop at 179850 ms counts as the end, so
                    // playback is cued at the range start and the bar shows the full length.
                    if (progress >= mediaPlayer.getDuration() - 200) {
                        System.out.println("end======" + end);
                        seekPending = true;
                        mediaPlayer.seekTo((int) startPosition);
                        long endp = mediaPlayer.getDuration() - 200;
                        progressBar.setProgress(mediaPlayer.getDuration());
                        endTime = mediaPlayer.getDuration();
                        pausePlayback();
                        return;
                    } else {
                        pausePlayback();
                        progressBar.setProgress(progress);
                        mediaPlayer.seekTo((int) progress);
                    }
                } else if (lastProgress != progress && !userChange && progress <= end) {
                    seekPending = true;
                    progressBar.setProgress(progress);
                    mediaPlayer.seekTo((int) progress);
                }
                // Remembered for the next call, so a repeated report of the same position and
                // range is recognised.
                lastProgress = progress;
                endPosition = end;
                lastStart = start;
                // A seek made during a drag resumes playback; startPlayback then clears dragging.
                if (dragging) {
                    startPlayback();
                }
            }

            @Override
            public void onTouchStateChanged(boolean isDown) {
                userTouching = isDown;
            }

            @Override
            public void onSeekStateChanged(boolean drag) {
                // Pressing or releasing a handle always pauses; on release the range start is cued
                // with seekPending set, so the seek does not start playback.
                dragging = drag;
                pausePlayback();
                if (!drag) {
                    seekPending = true;
                    mediaPlayer.seekTo((int) startPosition);
                }
            }
        });
    }

    final void startPlayback() {
        // Before the player is prepared, this only starts an asynchronous prepare and ignores its
        // exceptions. The prepared listener sets the flag, and a later call actually plays.
        if (!prepared) {
            try {
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
            }
        } else {
            mediaPlayer.start();
            playing = true;
            startTimer();
            progressBar.setIsPlaying(playing);
            updatePlayButton(playing, endTime);
            dragging = false;
        }
    }

    public void startTimer() {
        // Only one timer runs: the old one is cancelled before a new one is scheduled.
        if (progressTimer != null)
            progressTimer.cancel();
        progressTimer = new Timer();
        // Every 100 ms: update the progress and loop playback inside the selected range
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Player and views are touched on the UI thread; the Timer thread only posts the
                // work.
                runOnUiThread(() -> {
                    if (playing && mediaPlayer != null) {
                        try {
                            long positionNow = mediaPlayer.getCurrentPosition();
                            if (mediaPlayer != null && positionNow < duration && playing) {
                                // A range ending within 200 ms of the file end is pulled back so
                                // the loop fires before the player completes. Example: duration
                                // 180000 and endTime 180000 give endTime 179800.
                                if (endTime >= mediaPlayer.getDuration() - 200)
                                    endTime = mediaPlayer.getDuration() - 200;

                                // At the range end, the range start is cued without resuming. A
                                // pulled-back endTime is restored to the full duration with the
                                // bar full. Playback ends paused; the pause, start, pause sequence
                                // also restarts and then cancels the timer.
                                if (positionNow >= endTime) {
                                    seekPending = true;
                                    mediaPlayer.seekTo((int) startPosition);
                                    if (endTime == mediaPlayer.getDuration() - 200) {
                                        progressBar.setProgress(mediaPlayer.getDuration());
                                        endTime = mediaPlayer.getDuration();
                                    }
                                    updatePlayButton(true, endTime);
                                    pausePlayback();
                                    startPlayback();
                                    pausePlayback();
                                } else {
                                    // Before the range start, playback pauses and seeks to the
                                    // start with seekPending false, so the seek-complete listener
                                    // resumes from there.
                                    if (positionNow < startPosition) {
                                        pausePlayback();
                                        mediaPlayer.seekTo((int) startPosition);
                                    } else {
                                        progressBar.setProgress(positionNow);
                                        progressBar.setIsPlaying(playing);
                                        updatePlayButton(true, mediaPlayer.getCurrentPosition());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            System.out.println(e);
                        }
                    }
                });
            }
        }, 0, 100);
    }

    /**
     * Set just before a seekTo whose completion must not start playback; the listener clears it. A
     * seek issued while it is false resumes playback.
     */
    boolean seekPending;

    public void bindSeekListener() {
        mediaPlayer.setOnSeekCompleteListener((mp) -> {
            if (seekPending) {
                seekPending = false;
            } else {
                startPlayback();
            }
        });
    }

    public void refreshSizeText() {
        String sizeStr = calcSizeText();
        // Cutting is allowed only for a formatted size up to 3.0; Double.valueOf needs formatSize
        // to return a plain number. startCut applies the same limit.
        boolean enabled = Double.valueOf(sizeStr) <= 3.0;
        setCutEnabled(enabled);
        sizeView.setText(getString(R.string.music_size_range, sizeStr));
        // Reads the bar's static isPlaying flag, not this screen's playing field.
        playView.setSelected(MusicProgressBar.isPlaying);
        if (!MusicProgressBar.isPlaying)
            updatePlayButton(MusicProgressBar.isPlaying, endTime);
    }

    private void setCutEnabled(boolean enabled) {
        cutView.setEnabled(enabled);
        sizeHintView.setEnabled(enabled);
        sizeHintView.setText(enabled ? R.string.music_size_range_hint_true : R.string.music_size_range_hint_false);
    }

    public String calcSizeText() {
        // The selected share of the file size. Example: size 6000000, duration 180000 and range 0
        // to 60000 give 2000000 before formatting. A duration of 0 makes the long division throw
        // ArithmeticException.
        return MusicProgressBar.formatSize(musicSize * (endTime - startPosition) / duration);
    }

    private long lastProgress;

    public void pausePlayback() {
        // Resets the button to the try-listening text; cancelling the timer stops range looping
        // until startPlayback restarts it.
        updatePlayButton(false, 0L);
        // Kept so onSeekFinished skips a seek to the position already paused at.
        lastProgress = mediaPlayer.getCurrentPosition();
        mediaPlayer.pause();
        playing = false;
        if (progressTimer != null)
            progressTimer.cancel();
        progressBar.setIsPlaying(playing);
    }

    private void releasePlayer() {
        // Failures from stop or release, such as stop in an illegal state, are ignored. The field
        // is not cleared; preparePlayer assigns a new player right after.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (Exception ignore) {
        }
    }

    private void updatePlayButton(boolean playing, long newProgress) {
        // The button shows either the given playback time or the try-listening prompt.
        playView.setSelected(playing);
        playView.setText(playing
                ? AppContext.getFormattedString(R.string.music_play_current_time, String.valueOf(MusicProgressBar.formatTime(newProgress)))
                : AppContext.getFormattedString(R.string.music_play_try));
    }

    /**
     * MediaPlayer holds one completion listener, so this replaces the one set in preparePlayer.
     * Reaching the file end collapses the bar range to (duration, duration) and pauses.
     */
    public void bindCompletionListener() {
        mediaPlayer.setOnCompletionListener(mp -> {
            progressBar.setRange(duration, duration);
            pausePlayback();
        });
    }

    @Override
    protected void initListeners() {
        clicks(cutView).subscribe(v -> startCut());
        // Chooses the action from the current playing flag: a tap while playing pauses, otherwise
        // it starts.
        clicks(playView).subscribe(v -> togglePlayback(!playing));
    }

    private void togglePlayback(boolean start) {
        progressBar.setIsFirst(false);
        if (start) {
            startPlayback();
        } else {
            pausePlayback();
        }
    }

    private UploadFileProgressDialog uploadProgressDialog;
    boolean cancelled;
    private ProgressDialog cutProgressDialog;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadProgressEvent(UploadProgressEvent event) {
        // After a cancel, a late event only clears the loading view and the upload dialog.
        if (cancelled) {
            //回调无效
            hideLoading();
            if (uploadProgressDialog != null && uploadProgressDialog.isShowing())
                uploadProgressDialog.dismiss();
            uploadProgressDialog = null;
            return;
        }
        // Only events tagged with the presenter's current upload tag are shown. The presenter
        // clears that tag when its upload subscription ends, so stale events are dropped.
        if (event == null || !getPresenter().isCurrentUpload(event.extraData))
            return;
        boolean isFirst = uploadProgressDialog == null;
        uploadProgressDialog = uploadProgressDialog != null ? uploadProgressDialog : new UploadFileProgressDialog(this, true);
        // The first event creates the dialog; dismissing it marks the upload cancelled and stops
        // the presenter's cut and upload.
        if (isFirst) {
            uploadProgressDialog.setOnDismissListener((dialog) -> {
                cancelled = true;
                getPresenter().cancel();
            });
        }
        // When all files are uploaded, the dismiss listener is removed first so closing the dialog
        // is not taken as a cancel. A loading view then covers the server registration step.
        if (event.isAllUpload) {
            uploadProgressDialog.setOnDismissListener(null);
            if (uploadProgressDialog != null && uploadProgressDialog.isShowing())
                uploadProgressDialog.dismiss();
            uploadProgressDialog = null;
            showLoading();
        } else {
            hideLoading();

            uploadProgressDialog.updateProgress(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicCutEvent(MusicCutEvent event) {
        // Example: percent 42 shows the cutting text with "42%"; 100 or more, or a cancel, hides
        // the loading view.
        if (cancelled || event.percent >= 100) {
            hideLoading();
        } else
            showLoadingText(getString(R.string.music_cutting, event.percent + "%"));
    }


    final void startCut() {
        String sizeStr = calcSizeText();
        if (Double.valueOf(sizeStr) > 3) {
            ErrorHandler.showMessage(R.string.tip_music_large);
            return;
        }
        cutProgressDialog = showProgressDialog(getString(R.string.music_cutting, "0%"), true);
        // Dismissing the cut dialog cancels the work; cancelled is then cleared so this new cut is
        // not treated as cancelled.
        cutProgressDialog.setOnDismissListener(dialog -> {
            cancelled = true;
            getPresenter().cancel();
        });
        cancelled = false;
        // endTime is passed as the cut's end position.
        getPresenter().cutAndSave(music, uploadMusic, startPosition, endTime, duration);
    }

    public void resetCutState() {
        // Called by the presenter when the cut succeeds; removing the listener keeps the cut
        // dialog's dismissal from cancelling the upload that follows.
        if (cutProgressDialog != null)
            cutProgressDialog.setOnDismissListener(null);
        cancelled = false;
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Remembers whether playback was running so onResume restarts it only in that case.
        wasPlaying = playing;
        if (wasPlaying)
            togglePlayback(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wasPlaying) {
            togglePlayback(true);
            wasPlaying = false;
        }
    }

    @Override
    protected void onDestroy() {
        // progressTimer is null if playback never started; the catch covers that as well as
        // release failures.
        try {
            releasePlayer();
            progressTimer.cancel();
        } catch (Exception e) {
        }
        if (uploadProgressDialog != null && uploadProgressDialog.isShowing())
            uploadProgressDialog.dismiss();
        uploadProgressDialog = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
