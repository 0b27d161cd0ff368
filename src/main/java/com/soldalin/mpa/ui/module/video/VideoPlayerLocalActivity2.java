/*
 * Plays a local video file named in a VideoPlayerConfig, looping in a PLVideoView with the preview
 * controller, shows its path and offers a toolbar action that copies the file to the save
 * directory. initData sets player options and listeners, then exits with an error toast when no
 * path was given. Playback starts in onResume and pauses in onPause. onStop stops playback and
 * finishes the activity, so leaving the screen ends it. finish always plays the fade-out
 * transition.
 */
package com.soldalin.mpa.ui.module.video;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.widget.PLVideoView;
import com.soldalin.mpa.R;
import com.soldalin.mpa.app.App;
import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.model.VideoPlayerConfig;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;
import com.soldalin.mpa.ui.titlebar.TitleStyle;
import com.soldalin.mpa.util.FileUtils;
import com.soldalin.mpa.util.Toaster;
import com.soldalin.mpa.logging.Logger;

import java.io.File;

/**
 * <p>
 * <p>
 *     本地视频播放
 * </p>.
 */

public class VideoPlayerLocalActivity2 extends BaseActivity {
    private PLVideoView videoView;
    private TextView pathText;

    private VideoPlayerConfig playerConfig;
    @Override
    protected void onSetup() {

    }

    @Override
    public void readArguments(Bundle arguments) {
        // The config arrives under "videoPlayerConfig" and may be null; the save action and
        // initData both check it.
        playerConfig = (VideoPlayerConfig) arguments.getSerializable("videoPlayerConfig");
    }

    @Override
    protected void initToolbar(ToolbarBuilder builder) {
        builder.setStyle(TitleStyle.standard()).setTitle(R.string.title_video_preview)
                .setRightText(R.string.title_right_save_video)
                .setRightTextColor(R.color.text0091FF)
                .setRightClickListener(view ->
                {
                    // Saving needs a non-empty path; the copy finishes before the media scan, so
                    // the scanner sees the complete file.
                    if(playerConfig != null && !TextUtils.isEmpty(playerConfig.videoUrl))
                    {
                        showLoadingDialog();
                        File videoFrom = new File(playerConfig.videoUrl);
                        // The destination is named from the current time in milliseconds plus
                        // ".mp4", so each save gets its own file.
                        File videoTo = new File(FileUtils.getSaveDir(),System.currentTimeMillis() + ".mp4");

                        FileUtils.copyFile(videoFrom,videoTo);
                        // Scanning registers the copy as video/mp4 in the media store so galleries
                        // list it.
                        MediaScannerConnection.scanFile(App.getInstance().getContext(), new String[]{videoTo.getAbsolutePath()},
                                new String[]{"video/mp4"}, null);
                        Toaster.showMessage(AppContext.getFormattedString(R.string.video_save,videoTo.getAbsoluteFile()));
                        hideLoadingDialog();
                    }
                });
    }

    @Override
    protected View createView(ViewGroup container, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_video_player_local2,container,false);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View container) {
        videoView = (PLVideoView) findViewById(R.id.pLView);
        pathText = (TextView) findViewById(R.id.tvPath);
        videoView.setBufferingIndicator(findViewById(R.id.loading));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // The screen stays on while this activity plays; onStop clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AVOptions options = new AVOptions();
        // These options are applied through setAVOptions before setVideoPath is called later in
        // this method.
        options.setInteger("mediacodec", 2);
        options.setInteger("live-streaming", 0);
        options.setInteger("fast-open", 1);
        options.setInteger("prefer-format", 2);
        options.setInteger("cache-buffer-duration", 2000);

        mediaController = new MediaControllerQiuNiuPreview(VideoPlayerLocalActivity2.this);
        videoView.setMediaController(mediaController);
        videoView.setLooping(true);
        videoView.setAVOptions(options);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnErrorListener(errorListener);

        // Listeners are attached first; a missing config or path then shows the error toast and
        // finishes before any path is set.
        if(playerConfig == null || TextUtils.isEmpty(playerConfig.videoUrl))
        {
            showErrorAndExit();
            return;
        }
        videoView.setVideoPath(playerConfig.videoUrl);
        pathText.setText("已保存路径:"+playerConfig.videoUrl);


    }


    protected PLOnCompletionListener completionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            Logger.i("Play Completed !");
            // On completion the controller's bar shows full and the current time equals the
            // duration.
            mediaController.resetProgress();
        }
    };

    protected PLOnErrorListener errorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            // Codes are identified as in the log messages; only -3 returns false, and every other
            // code returns true.
            boolean isNeedReconnect = false;
            Logger.e("Error happened, errorCode = " + errorCode);
            switch (errorCode) {
                case -3:
                    // IO error: report it as unhandled
                    Logger.i("IO Error!");
                    // For -3 the listener returns false, reporting the error as unhandled, and the
                    // activity does not exit.
                    return isNeedReconnect;
                case -2:
                    Logger.i("failed to open player!");
                    showErrorAndExit();
                    break;
                // Seek failures (-4 and -2008) are only logged, and the playback screen stays
                // open.
                case -4:
                    Logger.i("failed to seek!");
                    // SeekFailed 不需要退出
                    break;
                case -2008:
                    Logger.i("failed to seek!");
                    // SeekFailed 不需要退出
                    break;
                case -2003:
                    Logger.i("硬解失败!");
                    showErrorAndExit();
                    break;
                case -4410:
                    Logger.i("AudioTrack 初始化失败，可能无法播放音频");
                    showErrorAndExit();
                    break;
                case -9527:
                    Logger.i("so 库版本不匹配，需要升级");
                    showErrorAndExit();
                    break;
                // Any other code, like the open and hardware-decode failures above, shows the
                // error toast and finishes.
                default:
                    Logger.i("unknown error !");
                    showErrorAndExit();
                    break;
            }
            return true;
        }
    };

    private void showErrorAndExit() {
        Toaster.showMessageRes(R.string.dialog_video_player_error);
        finish();
    }

    private MediaControllerQiuNiuPreview mediaController;
    @Override
    protected void onResume() {
        super.onResume();
        if(videoView != null){
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        // The controller is hidden before pausing, which also cancels its pending progress
        // messages.
        if(mediaController != null) mediaController.hide();
        if(videoView != null) videoView.pause();
        super.onPause();

    }

    @Override
    protected void onStop() {
        if(videoView != null){
            // If clearing the flag or stopping throws, the stack trace is printed and finishing
            // still goes ahead.
            try {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                videoView.stopPlayback();
            }catch (Exception e){
                e.printStackTrace();
            }
            // The activity finishes whenever it stops, so it is never kept to return to.
            finish();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if(videoView != null) videoView.stopPlayback();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always finishes, which takes the custom fade-out transition in finish.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set after super.finish, so exiting uses the stay and fade-out
        // animations.
        overridePendingTransition(R.anim.activity_stay,R.anim.anim_activity_fade_out);
    }
}
