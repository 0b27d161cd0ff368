/*
 * Shows the one template passed in the extras, and on "use" picks one path from the template's
 * state. The paths that load call ThemeDetailPresent.loadDefaultTheme with a callback that writes
 * the download percent under the cover. The other paths show a dialog or start a version check.
 * The browse flag is only read from the extras and handed out through isBrowseMode.
 */
package com.soldalin.mpa.ui.module.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.VideoTemplate;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.dialog.ConfirmDialog;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;
import com.soldalin.mpa.util.BundleBuilder;
import com.soldalin.mpa.util.RewardAdHelper;

import nucleus.factory.RequiresPresenter;

/**
 * One template: its cover and description; "use" loads its default theme and returns the template
 * to the caller (RESULT_OK, under VideoTemplate's class name). A VIP-locked template stays locked;
 * an ad-locked one is used after the reward ad; one this version cannot play asks for the update.
 */
@RequiresPresenter(ThemeDetailPresent.class)
public class ThemeDetailActivity extends BaseActivity<ThemeDetailPresent> {
    private static final String EXTRA_TEMPLATE = "videoTemplate";
    private static final String EXTRA_BROWSE = "isBrowseMode";

    private VideoTemplate template;
    private boolean browseMode;
    private TextView progressView;

    /**
     * BundleBuilder puts in the template, and the browse flag is added to the same bundle
     * afterwards.
     */
    public static Bundle buildExtras(VideoTemplate template, boolean browseMode) {
        Bundle bundle = BundleBuilder.create(EXTRA_TEMPLATE, template).build();
        bundle.putBoolean(EXTRA_BROWSE, browseMode);
        return bundle;
    }

    @Override
    public void readArguments(Bundle bundle) {
        template = (VideoTemplate) bundle.getSerializable(EXTRA_TEMPLATE);
        browseMode = bundle.getBoolean(EXTRA_BROWSE);
    }

    @Override
    protected void setupTitleBar(ToolbarBuilder builder) {
        builder.setTitle(R.string.theme_detail_title);
    }

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_theme_detail, parent, false);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View contentView) {
        // Without a template there is nothing to show or use, so the screen closes before any view
        // is looked up.
        if (template == null) {
            finish();
            return;
        }
        progressView = findView(R.id.tv_detail_progress);
        ((TextView) findView(R.id.tv_detail_name)).setText(template.name);
        ((TextView) findView(R.id.tv_detail_desc)).setText(template.describe);
        if (template.cover != null) {
            Glide.with(this).load(template.cover).into((ImageView) findView(R.id.iv_detail_cover));
        }
        findView(R.id.btn_detail_use).setOnClickListener(v -> useTemplate());
    }

    private void useTemplate() {
        // The checks run in the same order as the template strip: the update first, then the VIP
        // lock, then the ad.
        if (!template.isSupportVersion()) {
            showLoading();
            // The loading indicator stays shown while the presenter checks for a newer version.
            getPresenter().checkVersion();
        } else if (template.isLock()) {
            ConfirmDialog.create(this).setMessage(R.string.theme_vip_only).buildOneButton().show();
        } else if (template.videoAdHandle()) {
            // loadTheme runs only when the reward ad helper calls it back.
            RewardAdHelper.showRewardAd(this, this::loadTheme);
        } else {
            loadTheme();
        }
    }

    private void loadTheme() {
        showLoading();
        progressView.setVisibility(View.VISIBLE);
        // Only progress is handled here; every other callback step keeps its no-op default.
        getPresenter().loadDefaultTheme(template, new ProgressCallback() {
            @Override
            public void onProgress(int progress, String id) {
                progressView.setText(getString(R.string.theme_progress_format, progress));
            }
        });
    }

    /** The theme is on disk: the template goes back to the caller. */
    public void onThemeLoaded() {
        progressView.setVisibility(View.GONE);
        Intent intent = new Intent();
        // The key is VideoTemplate's class name, the same key ThemeTypesActivity uses to read the
        // result.
        intent.putExtras(BundleBuilder.create(VideoTemplate.class.getName(), template).build());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void showNoUpdateDialog() {
        ConfirmDialog.create(this).setMessage(R.string.theme_no_update).buildOneButton().show();
    }

    public VideoTemplate getTemplate() {
        return template;
    }

    /**
     * Returns the flag exactly as readArguments read it from the extras.
     */
    public boolean isBrowseMode() {
        return browseMode;
    }
}
