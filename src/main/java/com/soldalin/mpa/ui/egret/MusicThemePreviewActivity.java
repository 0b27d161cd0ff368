/*
 * Previews music export data that a presenter supplies and lets the user open the export screen
 * for it, passing that screen's result back to whoever started this one. initData disables the
 * export button and asks the presenter to start the preview. bindExportData then fills in the
 * title and info and enables the button, so a click only happens once exportData is set. The
 * export screen runs under request code 100, and a successful result ends this activity with the
 * same data.
 */
package com.soldalin.mpa.ui.egret;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.model.ExportMusicData;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.titlebar.TitleBar;
import com.soldalin.mpa.ui.titlebar.TitleStyle;
import com.soldalin.mpa.util.IntentNavigator;

import nucleus.factory.RequiresPresenter;

/**
 * Shows a music-theme album's export data (bundle "data", or by "musicId") and exports it; the
 * export's result is handed back to the caller.
 */
@RequiresPresenter(MusicThemePreviewPresent.class)
public class MusicThemePreviewActivity extends BaseActivity<MusicThemePreviewPresent> {
    private TextView titleView;
    private TextView infoView;
    private View exportView;
    /**
     * Set only by bindExportData; the export click reads it.
     */
    private ExportMusicData exportData;

    /**
     * Packs the data under the "data" key, ready to be passed when starting this activity.
     */
    public static Bundle buildBundle(ExportMusicData data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        return bundle;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        titleBar.setStyle(TitleStyle.defaultStyle()).setTitle(R.string.title_music_theme_preview);
    }

    @Override
    protected View createView(ViewGroup viewGroup, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_music_theme_preview, viewGroup, false);
    }

    @Override
    protected void bindViews(Bundle savedInstanceState, View view) {
        titleView = findView(R.id.tvTitle);
        infoView = findView(R.id.tvInfo);
        exportView = findView(R.id.tvExport);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Kept disabled until bindExportData has supplied the data to export.
        exportView.setEnabled(false);
        getPresenter().startPreview(this);
    }

    @Override
    protected void initListeners() {
        clicks(exportView).subscribe(v -> IntentNavigator.startActivityWithBundleForResult(this,
                MusicThemeExportActivity.class, MusicThemeExportActivity.buildBundle(exportData), 100));
    }

    public void bindExportData(ExportMusicData data) {
        exportData = data;
        titleView.setText(data.title);
        // Width, height and totalTime fill the info string's placeholders in that order.
        infoView.setText(getString(R.string.music_theme_preview_info, data.getWidth(), data.getHeight(), data.totalTime));
        exportView.setEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 100 is forwarded; a cancelled export leaves
        // this screen open.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
