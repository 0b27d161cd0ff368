/*
 * Shows a progress bar and a percent text while the presenter exports the album, starting the
 * export from initData. The presenter reports back through onExportProgress, onExportSuccess or
 * onExportError. On success the activity finishes with RESULT_OK and the saved path as an extra.
 * The calling screen passes the result to handleActivityResult to show where the file went. On
 * error it shows the error and finishes with no result set.
 */
package com.soldalin.mpa.ui.egret;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.layers.VideoTaskAdapter;
import com.soldalin.mpa.model.ExportMusicData;
import com.soldalin.mpa.params.exception.ApiException;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.titlebar.TitleBar;
import com.soldalin.mpa.ui.titlebar.TitleStyle;
import com.soldalin.mpa.util.ToastUtil;

import nucleus.factory.RequiresPresenter;

/**
 * Exports a music-theme album as a video file, showing the progress; the result carries the
 * file's path under "exportPath".
 */
@RequiresPresenter(MusicThemeExportPresent.class)
public class MusicThemeExportActivity extends BaseActivity<MusicThemeExportPresent> {
    /**
     * onExportSuccess writes the path under this key, and handleActivityResult reads it back.
     */
    public static final String EXTRA_EXPORT_PATH = "exportPath";

    private TextView progressView;
    private ProgressBar progressBar;

    /** Export of the album with this id (its data from getExportAlbumData). */
    public static Bundle newArguments(String musicId) {
        Bundle bundle = new Bundle();
        bundle.putString("musicId", musicId);
        return bundle;
    }

    /** Export of the given data. */
    public static Bundle buildBundle(ExportMusicData data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        return bundle;
    }

    /** Tells where the exported video was saved. */
    public static void handleExportResult(Activity activity, Intent data) {
        // Another name for handleActivityResult.
        handleActivityResult(activity, data);
    }

    public static void handleActivityResult(Context context, Intent data) {
        // With no result intent, or no path in it, nothing is shown. This covers a cancelled or
        // failed export.
        String path = data == null ? null : data.getStringExtra(EXTRA_EXPORT_PATH);
        if (path != null) {
            ToastUtil.show(context.getString(R.string.export_saved, path));
        }
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        titleBar.setStyle(TitleStyle.defaultStyle()).setTitle(R.string.title_music_theme_export);
    }

    @Override
    protected View createView(ViewGroup viewGroup, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_music_theme_export, viewGroup, false);
    }

    @Override
    protected void bindViews(Bundle savedInstanceState, View view) {
        progressView = findView(R.id.tvExportProgress);
        progressBar = findView(R.id.pbExport);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Resets the bar and text to 0% before the export starts.
        onExportProgress(0);
        // The adapter forwards render progress to the screen. The presenter keeps it to report 100
        // once the file is in place.
        getPresenter().startExport(this, new VideoTaskAdapter() {
            @Override
            public void onProgress(int progress) {
                onExportProgress(progress);
            }

            @Override
            public void onFinished(boolean success) {
            }
        });
    }

    /**
     * Updates both the bar and the text. It is also called by onExportSuccess with 100.
     */
    public void onExportProgress(int progress) {
        progressBar.setProgress(progress);
        progressView.setText(getString(R.string.export_progress, progress));
    }

    /**
     * Forces 100% before returning the path to the caller and closing.
     */
    public void onExportSuccess(String path) {
        onExportProgress(100);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_EXPORT_PATH, path));
        finish();
    }

    /**
     * Finishes without setResult, so the caller's result intent carries no export path.
     */
    public void onExportError(ApiException error) {
        ToastUtil.showApiError(error);
        finish();
    }
}
