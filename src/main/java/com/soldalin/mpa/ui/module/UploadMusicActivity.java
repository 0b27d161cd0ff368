/*
 * Shows the progress of a single music upload that UploadMusicPresent runs, and hands the outcome
 * back to the caller. initData checks the arguments and the size limit before it starts the
 * upload. Progress arrives over EventBus and is filtered by the presenter's upload tag. The
 * presenter then calls onUploaded or onUploadFailed, and both of them finish the screen.
 */
package com.soldalin.mpa.ui.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.model.Music;
import com.soldalin.mpa.model.event.MusicEvent;
import com.soldalin.mpa.model.event.UploadProgressEvent;
import com.soldalin.mpa.model.web.UploadMusic;
import com.soldalin.mpa.params.exception.ApiException;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;
import com.soldalin.mpa.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import nucleus.factory.RequiresPresenter;

/**
 * Uploads one music file and shows its progress. Returns RESULT_OK with a MusicEvent(music, url)
 * under UploadMusicPresent.KEY_MUSIC_EVENT, or RESULT_OK with no extras when the file is larger
 * than music.maxSize.
 */
@RequiresPresenter(UploadMusicPresent.class)
public class UploadMusicActivity extends BaseActivity<UploadMusicPresent> {
    /**
     * UploadMusicPresent.readArguments reads both keys back from the bundle built below.
     */
    static final String KEY_MUSIC = "music";
    static final String KEY_UPLOAD_MUSIC = "uploadMusic";

    private ProgressBar progressBar;
    private TextView progressText;

    public static Bundle newArguments(Music music, UploadMusic data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_MUSIC, music);
        bundle.putSerializable(KEY_UPLOAD_MUSIC, data);
        return bundle;
    }

    @Override
    protected void initTitleBar(ToolbarBuilder builder) {
        builder.setTitle(R.string.video_cut_upload);
    }

    @Override
    protected View createView(ViewGroup parent, LayoutInflater inflater) {
        // Reuses the image-upload layout, which is why the view ids are pbUpload and
        // tvUploadProgress.
        return inflater.inflate(R.layout.activity_upload_images, parent, false);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View view) {
        progressBar = findView(R.id.pbUpload);
        progressText = findView(R.id.tvUploadProgress);
        // Registered here and unregistered in onDestroy, so progress events are only received
        // while the screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // With missing arguments the screen closes without setting a result, so the caller
        // receives the default RESULT_CANCELED.
        if (getPresenter().getMusic() == null || getPresenter().getUploadMusic() == null) {
            finish();
            return;
        }
        if (getPresenter().isTooLarge()) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        // Starts the text at file 0 of 1 and 0 percent before any event has come in.
        progressText.setText(getString(R.string.upload_images_progress, 0, 1, 0));
        getPresenter().upload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadProgress(UploadProgressEvent event) {
        // Other uploads post to the same bus, so any event whose tag doesn't match this upload is
        // ignored.
        if (!getPresenter().isCurrentUpload(event)) {
            return;
        }
        // The event's percent is a fraction: 0.42 becomes 42. Once the upload is complete, the bar
        // shows 100 whatever the fraction is.
        int percent = event.isAllUpload ? 100 : (int) (event.percent * 100);
        progressBar.setProgress(percent);
        progressText.setText(getString(R.string.upload_images_progress, event.currentSize, event.totalSize, percent));
    }

    void onUploaded(MusicEvent event) {
        Intent data = new Intent();
        data.putExtra(UploadMusicPresent.KEY_MUSIC_EVENT, event);
        setResult(RESULT_OK, data);
        finish();
    }

    void onUploadFailed(ApiException error) {
        ToastUtil.showApiError(error);
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
