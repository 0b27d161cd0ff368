/*
 * Loads the ExportMusicData that MusicThemePreviewActivity shows: data passed in the arguments is
 * used directly, otherwise it is fetched from ApiRepository by musicId. readArguments must run
 * before startPreview, because selectDataSource and the dialog's dismiss listener both read
 * exportData. On error a toast is shown and the screen closes.
 */
package com.soldalin.mpa.ui.egret;

import android.content.DialogInterface;
import android.os.Bundle;

import com.soldalin.mpa.R;
import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.util.ToastUtil;
import com.soldalin.mpa.model.ExportMusicData;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.base.BasePresent;

import java.io.Serializable;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class MusicThemePreviewPresent extends BasePresent<MusicThemePreviewActivity> {

    @Inject
    ApiRepository musicRepository;

    private ExportMusicData exportData;
    String musicId;

    @Override
    public void readArguments(Bundle args) {
        Serializable intentData = args.getSerializable("data");
        if (intentData != null) {
            exportData = (ExportMusicData) intentData;
        }
        // musicId is read only when no data was passed, so it stays null whenever data is present.
        if (exportData == null) {
            musicId = args.getString("musicId");
        }
    }

    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }

    public void startPreview(BaseActivity activity) {
        // Dismissing the loading dialog while no data is stored closes the activity.
        activity.showLoadingDialog(activity.getString(R.string.loading_hint), true)
                .setOnDismissListener(dialog -> finishIfNoData(activity, dialog));
        // The repository Observable is still built when exportData exists, but selectDataSource
        // then replaces it with Observable.just(exportData).
        add(musicRepository.getExportMusic(musicId)
                .compose(this::selectDataSource)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(deliverFirst())
                .subscribe(split(this::showExportData, (view, error) -> {
                    view.dismissLoadingDialog();
                    ToastUtil.showApiError(error);
                    view.finish();
                })));
    }

    private Observable selectDataSource(Observable observable) {
        return exportData != null ? Observable.just(exportData) : observable;
    }

    private void finishIfNoData(BaseActivity activity, DialogInterface dialog) {
        if (activity != null && exportData == null) {
            activity.finish();
        }
    }

    private void showExportData(MusicThemePreviewActivity activity, ExportMusicData exportMusicData) {
        exportMusicData.initSizes();
        // exportData is set before the dialog is dismissed, so the dismiss listener finds data and
        // leaves the activity open.
        exportData = exportMusicData;
        activity.dismissLoadingDialog();
        activity.bindExportData(exportMusicData);
    }
}
