/*
 * Receives a local video path in its arguments, reads the video's size and length through
 * VideoCutPresent, and closes right away if that fails. The upload button starts the presenter's
 * cut and upload with a callback that writes progress text into a view. The presenter then calls
 * onVideoUploaded with the URL, which becomes this screen's RESULT_OK data, or onDelayFinished,
 * which closes without a result.
 */
package com.soldalin.mpa.ui.module.tuwen;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.model.VideoFileData;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;

import nucleus.factory.RequiresPresenter;

/**
 * The video step of the image-text album: shows the picked video's size and length, compresses
 * it and uploads it (VideoCutPresent), and returns its URL under "videoUrl".
 */
@RequiresPresenter(VideoCutPresent.class)
public class VideoCutActivity extends BaseActivity<VideoCutPresent> {
    /**
     * Package-visible argument key; callers fill it through newArguments.
     */
    static final String KEY_VIDEO_PATH = "videoPath";
    /**
     * Result key that ImageTextActivity reads to add the video item.
     */
    public static final String EXTRA_VIDEO_URL = "videoUrl";

    private String videoPath;
    /**
     * Null until initViews reads it; a null there closes the screen, and the upload handler
     * expects it set.
     */
    private VideoFileData videoInfo;
    private TextView progressView;

    public static Bundle newArguments(String videoPath) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_VIDEO_PATH, videoPath);
        return bundle;
    }

    @Override
    public void readArguments(Bundle bundle) {
        videoPath = bundle.getString(KEY_VIDEO_PATH);
    }

    @Override
    protected void initTitleBar(ToolbarBuilder builder) {
        builder.setTitle(R.string.title_video_cut);
    }

    @Override
    protected View createView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_video_cut, parent, false);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View view) {
        progressView = findView(R.id.tvVideoCutProgress);
        try {
            // A missing path and a read failure both end as null and close the screen.
            videoInfo = videoPath == null ? null : getPresenter().getVideoInfo(videoPath);
        } catch (RuntimeException e) {
            videoInfo = null;
        }
        // Without info the screen closes; otherwise the info line shows width, height and whole
        // seconds, e.g. 12,500 ms shows as 12.
        if (videoInfo == null) {
            finish();
            return;
        }
        ((TextView) findView(R.id.tvVideoCutInfo)).setText(getString(R.string.video_cut_info,
                videoInfo.getWidth(), videoInfo.getHeight(), (int) (videoInfo.getTime() / 1000)));
    }

    @Override
    protected void bindEvents() {
        clicksById(R.id.tvVideoCutUpload).subscribe(o -> {
            showLoading();
            // The cut starts at 0 and the video's full length fills the other time arguments, so
            // the whole video is processed.
            long time = videoInfo.getTime();
            // Progress text from the presenter is written into the progress view.
            getPresenter().cutVideo(videoPath, 0, time, time, time, text -> progressView.setText(text));
        });
    }

    /**
     * Returns the uploaded URL to the opener under EXTRA_VIDEO_URL and closes.
     */
    void onVideoUploaded(String url) {
        Intent data = new Intent();
        data.putExtra(EXTRA_VIDEO_URL, url);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Closes without setResult, so the opener gets no RESULT_OK and adds no item.
     */
    void onDelayFinished() {
        finish();
    }
}
