/*
 * Upload progress screen: it closes at once when the presenter holds no UploadImage, otherwise
 * shows 0 of the image count and asks the presenter to upload. Progress arrives as
 * UploadProgressEvent on EventBus, registered in initViews and unregistered in onDestroy, and
 * events whose extraData belongs to another upload are ignored. onUploaded returns the
 * GalleryEvent with RESULT_OK; onUploadFailed shows the error and returns RESULT_CANCELED.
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
import com.soldalin.mpa.model.event.GalleryEvent;
import com.soldalin.mpa.model.event.UploadProgressEvent;
import com.soldalin.mpa.model.web.UploadImage;
import com.soldalin.mpa.params.exception.ApiException;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;
import com.soldalin.mpa.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import nucleus.factory.RequiresPresenter;

/**
 * The upload screen: shows the progress of the picked images' upload and returns their URLs
 * (GalleryEvent under UploadImagesPresent.EXTRA_RESULT) with RESULT_OK.
 */
@RequiresPresenter(UploadImagesPresent.class)
public class UploadImagesActivity extends BaseActivity<UploadImagesPresent> {
    static final String KEY_UPLOAD_IMAGE = "uploadImage";

    private ProgressBar progressBar;
    private TextView progressText;

    public static Bundle newArguments(UploadImage data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_UPLOAD_IMAGE, data);
        return bundle;
    }

    @Override
    protected void initTitleBar(ToolbarBuilder builder) {
        builder.setTitle(R.string.title_upload_images);
    }

    @Override
    protected View createView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_upload_images, parent, false);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View view) {
        progressBar = findView(R.id.pbUpload);
        progressText = findView(R.id.tvUploadProgress);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // finish does not stop this method, so the return is needed before the upload data is
        // read.
        if (getPresenter().getUploadImage() == null) {
            finish();
            return;
        }
        // A missing id list counts as zero images.
        int total = getPresenter().getUploadImage().imgsIds == null ? 0 : getPresenter().getUploadImage().imgsIds.size();
        progressText.setText(getString(R.string.upload_images_progress, 0, total, 0));
        getPresenter().upload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadProgress(UploadProgressEvent event) {
        if (getPresenter().getUploadImage() == null || !event.isExtraData(getPresenter().getUploadImage().extraData)) {
            return;
        }
        // percent arrives as a fraction: 0.374 becomes 37 after truncation, and a finished upload
        // is forced to 100.
        int percent = event.isAllUpload ? 100 : (int) (event.percent * 100);
        progressBar.setProgress(percent);
        progressText.setText(getString(R.string.upload_images_progress, event.currentSize, event.totalSize, percent));
    }

    /**
     * Package-private, like onUploadFailed; both close the screen.
     */
    void onUploaded(GalleryEvent event) {
        Intent data = new Intent();
        data.putExtra(UploadImagesPresent.EXTRA_RESULT, event);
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
        // Unregistering here means no further progress event reaches this screen's views after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
