/*
 * Checks for an app update and loads a template's default theme for the detail screen, then
 * reports each outcome to the attached activity. Both methods subscribe through deliverFirst and
 * split, so the success and error lambdas receive the activity along with the result or the error.
 * Each branch hides the activity's loading indicator. The update flow reads and writes the shared
 * UpdateManager singleton, so a download already under way takes priority over a new check result.
 */
package com.soldalin.mpa.ui.module.video;

import com.soldalin.mpa.layers.ThemeManager;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.util.ToastUtil;
import com.soldalin.mpa.logging.Logger;
import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.model.UpdateInfo;
import com.soldalin.mpa.model.VideoTemplate;
import com.soldalin.mpa.model.VideoTheme;
import com.soldalin.mpa.ui.base.BasePresent;
import com.soldalin.mpa.ui.module.update.VersionActivity;
import com.soldalin.mpa.ui.module.update.UpdateManager;

import java.io.File;

public class ThemeDetailPresent extends BasePresent<ThemeDetailActivity> {

    ApiRepository themeRepo;

    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }

    public void checkVersion() {

        add(themeRepo.checkUpdate(0)
                .compose(deliverFirst())
                .subscribe(split((activity, checkUpdateResult) -> {
                    // Update info stored earlier wins: if its version is past the INIT download
                    // status, the version screen opens and the new check result is dropped without
                    // being stored.
                    UpdateInfo updateInfo = UpdateManager.getInstance().getUpdateInfo();
                    if (updateInfo != null && updateInfo.version != null && !updateInfo.version.isStatus(UpdateInfo.DownloadStatus.INIT)) {
                        IntentNavigator.startActivityWithAnimation(activity, VersionActivity.class, null, 2130771984, 0);
                        activity.hideLoading();
                        return;
                    }
                    // The result is stored even when it is null or has no version, which replaces
                    // any earlier stored info.
                    UpdateManager.getInstance().setUpdateInfo(checkUpdateResult);
                    if (checkUpdateResult != null && checkUpdateResult.version != null) {
                        IntentNavigator.startActivityWithAnimation(activity, VersionActivity.class, null, 2130771984, 0);
                    }
                    activity.hideLoading();
                    // Only a result without a version counts as no update. A non-null result with
                    // a version opens the version screen instead.
                    if (checkUpdateResult == null || checkUpdateResult.version == null) {
                        activity.showNoUpdateDialog();
                    }
                }, (activity, e) -> {
                    activity.hideLoading();
                    ToastUtil.showApiError(e);
                })));


    }


    //载入默认主题
    public void loadDefaultTheme(VideoTemplate videoTemplate, ProgressCallback downloadCallback) {
        // Clears isDefaultSelect on the template's default theme before the load starts.
        VideoTheme theme = videoTemplate.getDefVideoTheme();
        theme.isDefaultSelect = false;
        add(ThemeManager.getInstance().loadTheme(themeRepo, theme, false, downloadCallback)
                .compose(deliverFirst())
                .subscribe(split((activity, checkAnswerResult) -> {

                    // Logs whether the downloaded zip and the extracted resource path exist on
                    // disk after loading.
                    Logger.debug("load theme finish: " + theme.getName() + ", zip:" + new File(theme.getResourceZipFilePath()).exists() + ", deZip:" + new File(theme.getResourcePath()).exists());

                    activity.hideLoading();
                    // onThemeLoaded runs only on success. An error shows a toast and leaves the
                    // activity waiting for another action.
                    activity.onThemeLoaded();
                }, (activity, e) -> {
                    activity.hideLoading();
                    ToastUtil.showApiError(e);
                })));


    }
}
