/*
 * Collects the publish inputs and shows each stage that PublishPresent reports back. initData asks
 * the presenter for the export parameters, which come back through onExportParams. A publish tap
 * checks the name, locks the button and passes the name, description and music to the presenter.
 * The presenter then calls onExported once the file exists, and at the end either onPublished or
 * onPublishError. The music and width reach readArguments through the extras that createBundle
 * builds.
 */
package com.soldalin.mpa.ui.module.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.layers.LayersManager;
import com.soldalin.mpa.model.Album;
import com.soldalin.mpa.model.ExportParams;
import com.soldalin.mpa.model.Music;
import com.soldalin.mpa.model.VideoExportParams;
import com.soldalin.mpa.params.exception.ApiException;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;
import com.soldalin.mpa.util.ToastUtil;

import nucleus.factory.RequiresPresenter;

/**
 * Publishes the previewed video: name and description, the export parameters from the server,
 * then export, upload and save; the saved album goes back to PreviewActivity under "album".
 */
@RequiresPresenter(PublishPresent.class)
public class PublishActivity extends BaseActivity<PublishPresent> {
    private static final String EXTRA_MUSIC = "music";
    private static final String EXTRA_DURATION = "duration";
    private static final String EXTRA_WIDTH = "width";

    private Music music;
    private int width;
    private EditText nameView;
    private EditText descView;
    private TextView paramsView;
    private TextView progressView;
    private View publishButton;

    /**
     * Builds the extras that readArguments reads back; a null music reaches export as no music
     * track.
     */
    public static Bundle createBundle(Music music, int duration, int width) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_MUSIC, music);
        bundle.putInt(EXTRA_DURATION, duration);
        bundle.putInt(EXTRA_WIDTH, width);
        return bundle;
    }

    @Override
    public void readArguments(Bundle bundle) {
        music = (Music) bundle.getSerializable(EXTRA_MUSIC);
        width = bundle.getInt(EXTRA_WIDTH);
    }

    @Override
    protected void setupTitleBar(ToolbarBuilder builder) {
        builder.setTitle(R.string.publish_title);
    }

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_publish, parent, false);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View contentView) {
        nameView = findView(R.id.et_publish_name);
        descView = findView(R.id.et_publish_desc);
        paramsView = findView(R.id.tv_publish_params);
        progressView = findView(R.id.tv_publish_progress);
        publishButton = findView(R.id.btn_publish);
        // The name field starts with the current theme's name; with no theme it stays empty and
        // the user must type a name before publishing.
        if (LayersManager.getInstance().getTheme() != null) {
            nameView.setText(LayersManager.getInstance().getTheme().getName());
        }
        publishButton.setOnClickListener(v -> onPublishClick());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getPresenter().loadExportParams();
    }

    public void onExportParams(VideoExportParams params) {
        // A null response, or one without free export parameters, leaves the parameter text as the
        // layout set it.
        ExportParams free = params == null ? null : params.freeExportParams;
        if (free != null) {
            paramsView.setText(getString(R.string.publish_params_format, free.width, free.height, free.fps));
        }
    }

    private void onPublishClick() {
        // Trimming first makes a name of only spaces count as empty, so it fails isNameValid.
        String name = nameView.getText().toString().trim();
        if (!PublishPresent.isNameValid(name)) {
            ToastUtil.showShortToastRes(R.string.publish_name_empty);
            return;
        }
        // The button stays disabled for the whole export and upload, so a second tap cannot start
        // another publish; only onPublishError turns it back on.
        publishButton.setEnabled(false);
        progressView.setText(R.string.publish_exporting);
        showLoading();
        getPresenter().publish(name, descView.getText().toString().trim(), music);
    }

    public void onExported() {
        progressView.setText(R.string.publish_saving);
    }

    public void onPublished(Album album) {
        hideLoading();
        Intent intent = new Intent();
        // The caller reads the saved album back from this extra.
        intent.putExtra("album", album);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Puts the screen back as it was before the tap, so the user can retry with the same inputs.
     */
    public void onPublishError(ApiException e) {
        hideLoading();
        publishButton.setEnabled(true);
        progressView.setText(R.string.publish_export_failed);
        ToastUtil.showApiError(e);
    }
}
