/*
 * Supplies the template list for ThemeFragment and tracks which template's theme starts selected.
 * readArguments takes a default template from the fragment arguments and drops it when it is
 * locked, ad-handled or unsupported. loadThemes waits for the app config, fetches templates from
 * ThemeManager, and builds a one-page response. While building, the presenter marks at most one
 * theme per call with isDefaultSelect and records its index. The fragment reads selectedIndex and
 * defaultTemplate after each load. applyTheme and checkVersion report back to the fragment through
 * deliverFirst and split.
 */
package com.soldalin.mpa.ui.module.video;

import android.os.Bundle;

import com.soldalin.mpa.layers.ThemeManager;
import com.soldalin.mpa.repository.ConfigRepository;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.util.ToastUtil;
import com.soldalin.mpa.model.ListData;
import com.soldalin.mpa.model.Response;
import com.soldalin.mpa.model.UpdateInfo;
import com.soldalin.mpa.model.VideoTemplate;
import com.soldalin.mpa.model.VideoTheme;
import com.soldalin.mpa.ui.listgroup.base.BaseListPresent;
import com.soldalin.mpa.ui.module.update.VersionActivity;
import com.soldalin.mpa.ui.module.update.UpdateManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class ThemePresent extends BaseListPresent<VideoTemplate, ThemeFragment> {

    ApiRepository themeRepo;

    /**
     * Cleared when a loaded theme matches it, when the fragment calls clearDefaultTemplate, or
     * when readArguments rejects it.
     */
    private VideoTemplate defaultTemplate;

    /**
     * Stays -1 until a theme is picked in buildResponse. It is never reset to -1 after that, so a
     * later load can't choose a different theme by the isSelect rule.
     */
    private int selectedIndex = -1;

    @Override
    public void readArguments(Bundle savedState) {
        super.readArguments(savedState);
        // The fragment's arguments (newInstance), read without a check.
        defaultTemplate = (VideoTemplate) savedState.getSerializable("videoTemplate");

        // Ad marking runs before the check below, so videoAdHandle sees its result.
        ConfigRepository.getInstance().markVideoAdThemes(defaultTemplate);

        if (defaultTemplate != null && (defaultTemplate.isLock() || defaultTemplate.videoAdHandle() || !defaultTemplate.isSupportVersion())) {
            defaultTemplate = null;
        }

    }

    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public Observable<Response<ListData<VideoTemplate>>> loadThemes(int pageIndex) {
        // The default theme id is passed only when a default template survived readArguments;
        // otherwise null.
        return ThemeManager.getInstance()
                .loadTemplatesFor(themeRepo, defaultTemplate != null ? defaultTemplate.getDefVideoTheme().getId() : null)
                .compose(this::withAppConfig)
                .map(this::buildResponse)
                .observeOn(AndroidSchedulers.mainThread());
    }

    // waits for the app config before emitting the template list
    private Observable<List<VideoTemplate>> withAppConfig(Observable<List<VideoTemplate>> observable) {
        // Because of flatMap, the template request is subscribed only after the config emits, and
        // a config error fails the whole load.
        return ConfigRepository.getInstance()
                .loadAppConfig(dataRepository)
                .flatMap(config -> observable);
    }

    private Response<ListData<VideoTemplate>> buildResponse(List<VideoTemplate> templates) {
        List<VideoTemplate> list = new ArrayList<>();
        for (int i = 0; i < templates.size(); i++) {
            VideoTemplate vt = templates.get(i).clone();
            VideoTheme t = vt.getDefVideoTheme();
            // For example, if the default theme equals item 2's theme, selectedIndex becomes 2 and
            // defaultTemplate is cleared. Later items then fail both tests, since selectedIndex is
            // no longer -1.
            if (defaultTemplate != null && defaultTemplate.getDefVideoTheme().equals(t)) {
                selectedIndex = i;
                t.isDefaultSelect = true;
                defaultTemplate = null;
            } else if (defaultTemplate == null && t.isSelect && selectedIndex == -1) {//初始化，默认选择第一个选中的主题
                selectedIndex = i;
                t.isDefaultSelect = true;
            } else {
                t.isDefaultSelect = false;
            }
            // isSelect is cleared on every item, so selection starts from isDefaultSelect alone.
            t.isSelect = false;
            list.add(vt);
        }

        ListData<VideoTemplate> data = new ListData<>();
        data.list = list;

        // Every item goes into a single page with response code 1.
        return new Response<>(1, null, data);
    }

    public void checkVersion() {

        add(dataRepository.checkUpdate(0)
                .compose(deliverFirst())
                .subscribe(split((fragment, checkUpdateResult) -> {
                    UpdateInfo updateInfo = UpdateManager.getInstance().getUpdateInfo();
                    // Mirrors the detail screen's check: a download past INIT opens the version
                    // screen and the new result is not stored.
                    if (updateInfo != null && updateInfo.version != null && !updateInfo.version.isStatus(UpdateInfo.DownloadStatus.INIT)) {
                        IntentNavigator.startActivityWithAnimation(fragment.getActivity(), VersionActivity.class, null, 2130771984, 0);
                        fragment.hideLoading();
                        return;
                    }
                    UpdateManager.getInstance().setUpdateInfo(checkUpdateResult);
                    if (checkUpdateResult != null && checkUpdateResult.version != null) {
                        IntentNavigator.startActivityWithAnimation(fragment.getActivity(), VersionActivity.class, null, 2130771984, 0);
                    }
                    fragment.hideLoading();
                    if (checkUpdateResult == null || checkUpdateResult.version == null) {
                        // When there is no newer version, the fragment's alert dialog is shown.
                        fragment.showAlertDialog();
                    }
                }, (fragment, e) -> {
                    fragment.hideLoading();
                    ToastUtil.showApiError(e);
                })));


    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public VideoTemplate getDefaultTemplate() {
        return defaultTemplate;
    }

    public void applyTheme(VideoTheme videoTheme, VideoTheme oldTheme, ProgressCallback downloadCallback) {
        add(ThemeManager.getInstance().loadTheme(themeRepo, videoTheme, false, downloadCallback)
                .compose(deliverFirst())
                .subscribe(split((fragment, checkAnswerResult) -> {
                    fragment.hideLoading();
                    // jumpRightNow decides whether the fragment moves the selection flags.
                    fragment.onThemeSelected(videoTheme, oldTheme, checkAnswerResult.jumpRightNow);
                    if (downloadCallback != null) {
                        // onComplete receives the theme id on success and on error alike, so the
                        // progress UI always gets a finish signal.
                        downloadCallback.onComplete(videoTheme.getId());
                    }
                }, (fragment, e) -> {
                    fragment.hideLoading();
                    ToastUtil.showApiError(e);
                    if (downloadCallback != null) {
                        downloadCallback.onComplete(videoTheme.getId());
                    }
                })));
    }

    public void clearDefaultTemplate() {
        defaultTemplate = null;
    }
}
