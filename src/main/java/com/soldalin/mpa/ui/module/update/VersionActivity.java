/*
 * Shows the update screen and drives the APK download and install for the record held by
 * UpdateManager. initData either asks VersionPresent for fresh data or shows the cached record.
 * showUpdateInfo fills the title, buttons and HTML notes, and refreshUi maps the version's
 * download status (INIT, DOING, DONE) onto buttons and progress views. The confirm button starts
 * an Aria download or installs a finished file. Aria callbacks write percent and status to the
 * shared UpdateInfo.Version rather than to the activity, then redraw.
 */
package com.soldalin.mpa.ui.module.update;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.soldalin.mpa.R;
import com.soldalin.mpa.util.FileBundler;
import com.soldalin.mpa.util.ChannelUtils;
import com.soldalin.mpa.util.ToastUtil;
import com.soldalin.mpa.util.FileUtils;
import com.soldalin.mpa.util.NetworkUtils;
import com.soldalin.mpa.util.PreferenceCache;
import com.soldalin.mpa.model.UpdateInfo;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.base.WindowConfig;
import com.soldalin.mpa.ui.dialog.ConfirmDialog;

import icepick.State;

import java.io.File;

import nucleus.factory.RequiresPresenter;

/**
 * 描述：版本更新的 Activity
 */
@RequiresPresenter(VersionPresent.class)
public class VersionActivity extends BaseActivity<VersionPresent> implements View.OnClickListener {

    /**
     * Target path of the current APK download; Icepick saves and restores it with FileBundler so
     * an install after recreation still finds the file.
     */
    @State(FileBundler.class) File file;

    /**
     * Read from the "needUpdate" extra; when true, initData always fetches fresh data instead of
     * showing the cached record.
     */
    private boolean needUpdate = false;
    /**
     * True while a fetch started by initData is outstanding; refreshUi does nothing until
     * showUpdateInfo clears it.
     */
    private boolean loadPending = false;

    private TextView titleView;
    private View backButton;
    private TextView cancelButton;
    private TextView confirmButton;
    private View footer;

    private WebView webView;
    private ViewStub contentStub;
    private ProgressBar progressBar;
    private TextView progressText;

    /**
     * Aria task id returned by create() in startDownload, used to resume the task and, in
     * onBackPressed, to stop it; it stays 0 if no download started here.
     */
    private long downloadId;

    private View downloadingView;
    private LinearLayout downloadingContainer;

    /**
     * Passes the file and expected md5 to ChannelUtils.installApk with request code 273, which
     * onActivityResult matches to retry; the boolean result decides whether status becomes DONE or
     * falls back to INIT.
     */
    private boolean tryInstall(UpdateInfo.Version version) {
        return ChannelUtils.installApk(this, file, version.md5, 273);
    }


    private void onCancelClicked(Void aVoid) {
        onBackPressed();
    }

    /**
     * Confirm acts by status: INIT requests a download, DONE retries the install, and DOING does
     * nothing. If installing a DONE file fails, status returns to INIT so the next press downloads
     * again.
     */
    private void onConfirmClicked(Void aVoid) {

        UpdateInfo.Version version = UpdateManager.getInstance().getUpdateInfo().version;

        if (version.isStatus(UpdateInfo.DownloadStatus.INIT)) {
            onDownloadRequested();
        } else if (version.isStatus(UpdateInfo.DownloadStatus.DONE)) {
            if (!tryInstall(version)) {
                version.setStatus(UpdateInfo.DownloadStatus.INIT);
                showButtons(version.confirmText);
            }
        }
    }

    private void onWifiConfirmed(View aVoid) {
        startDownload();
    }

    /**
     * Redraws from the shared version status; a missing record or version closes the screen.
     */
    private void refreshUi() {
        if (loadPending) return;

        UpdateInfo updateInfo = UpdateManager.getInstance().getUpdateInfo();
        if (updateInfo == null
                || updateInfo.version == null) {
            finish();
            return;
        }

        UpdateInfo.Version version = updateInfo.version;
        if (version.isStatus(UpdateInfo.DownloadStatus.DOING)) {
            // showButtons must run before the progress lines, because on first use it inflates the
            // stub that creates progressBar and progressText.
            showButtons(getString(R.string.cancel_downloading));
            progressBar.setProgress((int) version.percent);
            progressText.setText(String.format(getString(R.string.downloading), (int) version.percent) + "%");
        } else if (version.isStatus(UpdateInfo.DownloadStatus.DONE)) {
            showButtons(getString(R.string.install_now));
        } else if (version.isStatus(UpdateInfo.DownloadStatus.INIT)) {
            showButtons(version.confirmText);
        }
    }

    /**
     * 按下载状态刷新按钮与进度视图
     *
     * @param confirmText 确认按钮文字
     */
    private void showButtons(String confirmText){
        // Visibility comes from status and the force flag. During DOING the progress stub shows
        // and the web notes hide. The cancel button and footer show only in INIT for a non-forced
        // update. For a forced update in DOING, downloadingView and its container are hidden.
        UpdateInfo.Version version = UpdateManager.getInstance().getUpdateInfo().version;
        
        // A ViewStub has a parent only until it is inflated, so the stub is inflated and the
        // progress views are looked up once; later calls reuse them.
        if (contentStub.getParent() != null) {
            contentStub.inflate();
            progressBar = findViewById(R.id.progressBar);
            progressText = findViewById(R.id.text_progress);
        }

        contentStub.setVisibility(version.isStatus(UpdateInfo.DownloadStatus.DOING) ? View.VISIBLE : View.GONE);
        webView.setVisibility(version.isStatus(UpdateInfo.DownloadStatus.DOING) ? View.GONE : View.VISIBLE);
        downloadingView.setVisibility(version.isStatus(UpdateInfo.DownloadStatus.DOING) && version.isForce() ? View.GONE : View.VISIBLE);
        downloadingContainer.setVisibility(version.isStatus(UpdateInfo.DownloadStatus.DOING) && version.isForce() ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(version.isStatus(UpdateInfo.DownloadStatus.INIT) && !version.isForce() ? View.VISIBLE : View.GONE);
        footer.setVisibility(!version.isStatus(UpdateInfo.DownloadStatus.INIT) ||
                version.isForce() ? View.GONE : View.VISIBLE);
        confirmButton.setText(confirmText);
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        UpdateInfo updateInfo = UpdateManager.getInstance().getUpdateInfo();

        // Any status other than INIT means a download is running or finished, so only the UI is
        // refreshed and no second task is created.
        if (updateInfo != null && updateInfo.version != null && !updateInfo.version.isStatus(UpdateInfo.DownloadStatus.INIT)) {
            refreshUi();
            return;
        }

        // Status becomes DOING and the UI is redrawn before the task exists, so another confirm
        // press falls into the no-op DOING branch of onConfirmClicked.
        updateInfo.version.setPercent(0);
        updateInfo.version.setStatus(UpdateInfo.DownloadStatus.DOING);
        refreshUi();

        // The current millis name the APK file and are stored under "down_apk_name", so
        // showUpdateInfo can find this file in a later session and skip downloading again if its
        // md5 matches.
        long name = System.currentTimeMillis();
        PreferenceCache.getInstance().putLong("down_apk_name", name);
        file = FileUtils.getDownloadApkFile(name);

        // The task is built from the version's download URL and the file path, with Aria's
        // permission checks skipped, then resumed by its id.
        downloadId = Aria.download(this)
                .load(updateInfo.version.downUrl)
                .setFilePath(file.getAbsolutePath())
                .ignoreCheckPermissions()
                .create();
        Aria.download(this)
                .load(downloadId)
                .resume();
    }

    /**
     * 请求下载
     */
    private void onDownloadRequested() {
        // Checks run in order: with no network a toast shows; on mobile data with a version that
        // needs Wi-Fi, a dialog asks first and its confirm calls onWifiConfirmed; otherwise the
        // download starts at once.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showShortToastRes(R.string.msg_network_error_short);
        } else if (!NetworkUtils.isWifiConnected() && UpdateManager.getInstance().getUpdateInfo().version.needWifi()) {
            //非免流量、弹窗提示是否使用流量
            ConfirmDialog dialog = ConfirmDialog.create(this);
            dialog.setMessage(R.string.update_no_wifi_notice);
            dialog.setOnConfirmListener(this::onWifiConfirmed);
            dialog.build().show();
        } else {
            //免流量、直接下载
            startDownload();
        }
    }

    @Override
    public void parseExtras(Bundle bundle) {
        needUpdate = bundle.getBoolean("needUpdate");
    }

    @Override
    protected View inflateContent(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_version, parent, false);
    }

    @Override
    protected void initData(Bundle state) {
        UpdateInfo updateInfo = UpdateManager.getInstance().getUpdateInfo();

        // A fetch runs when the caller asked for one, or when neither a version nor a hot fix is
        // cached; loadPending then blocks refreshUi until showUpdateInfo arrives.
        if (needUpdate ||
                (updateInfo == null || (updateInfo.version == null && updateInfo.hotFix == null))) {
            loadPending = true;
            showLoading();
            getPresenter().checkUpdate();
        }

        // Without a forced fetch, a cached version is shown at once. A record holding only a hot
        // fix triggers neither branch, and onResume's refreshUi then closes the screen because the
        // version is null.
        if (!needUpdate && updateInfo != null && updateInfo.version != null) {
            showUpdateInfo(updateInfo);
        }
    }

    @Override
    public void applyWindowConfig(WindowConfig config) {
        super.applyWindowConfig(config);
        config.setLayoutMode(WindowConfig.LayoutMode.FULLSCREEN);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View view) {
        titleView = ((TextView) findViewById(R.id.title_text));
        downloadingView = findViewById(R.id.downloadingView);
        downloadingContainer = findViewById(R.id.linearContainer);
        footer = findViewById(R.id.footer);

        backButton = findViewById(R.id.imageV_back);
        cancelButton = ((TextView) findViewById(R.id.cancel_btn));
        cancelButton.setOnClickListener(this);
        confirmButton = ((TextView) findViewById(R.id.confirm_btn));

        webView = findViewById(R.id.webView);
        contentStub = findViewById(R.id.stub_content);

        // Registers this activity with Aria so the annotated task callbacks reach it; onDestroy
        // unregisters it.
        Aria.download(this).register();
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition with R.anim.translate_bottom_out and no enter
        // animation.
        overridePendingTransition(0, R.anim.translate_bottom_out);
    }

    @Override
    public boolean shouldShowTitle() {
        return true;
    }

    @Override
    protected void bindEvents() {
        // The back arrow goes through onCancelClicked to onBackPressed, so the same forced-update
        // rule applies; click-stream errors are only printed.
        clicks(backButton)
                .subscribe(this::onCancelClicked, Throwable::printStackTrace);
        clicks(confirmButton)
                .subscribe(this::onConfirmClicked);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 273 matches the request code that tryInstall gives installApk; on RESULT_OK the install
        // is tried again with the same file.
        if (requestCode == 273) {
            if (resultCode == RESULT_OK) {
                tryInstall(UpdateManager.getInstance().getUpdateInfo().version);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With no record, back works normally. For a non-forced version, back stops the Aria task
        // and resets status to INIT before leaving. A forced version ignores back.
        UpdateInfo updateInfo = UpdateManager.getInstance().getUpdateInfo();
        if (updateInfo == null) {
            super.onBackPressed();
        } else if (!updateInfo.version.isForce()) {
            Aria.download(this)
                    .load(downloadId)
                    .stop();

            UpdateManager.getInstance().getUpdateInfo().version.setStatus(UpdateInfo.DownloadStatus.INIT);
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button uses this listener; a forced update makes it do nothing.
        if (!UpdateManager.getInstance().getUpdateInfo().version.isForce()) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        Aria.download(this).unRegister();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on every return to the screen, for example after coming back from the install
        // screen opened by tryInstall.
        refreshUi();
    }

    /**
     * 进度
     *
     * @param downloadTask 下载任务
     */
    @Download.onTaskRunning
    protected void onDownloadProgress(DownloadTask downloadTask) {
        // Each Aria progress callback copies the task percent into the shared version and sets
        // DOING again before redrawing.
        int percent = downloadTask.getPercent();

        UpdateInfo.Version version = UpdateManager.getInstance().getUpdateInfo().version;
        version.setPercent(percent);
        version.setStatus(UpdateInfo.DownloadStatus.DOING);

        refreshUi();
    }

    /**
     * 显示更新的信息
     *
     * @param updateInfo 更新的信息
     */
    public void showUpdateInfo(UpdateInfo updateInfo) {

        // Clears the loading gate first so the refreshUi at the end actually draws.
        loadPending = false;

        backButton.setVisibility(updateInfo.version.isForce() ? View.INVISIBLE : View.VISIBLE);
        titleView.setText(updateInfo.version.title);

        footer.setVisibility(updateInfo.version.isForce() ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(updateInfo.version.isForce() ? View.GONE : View.VISIBLE);
        cancelButton.setText(updateInfo.version.cancelText);
        confirmButton.setText(updateInfo.version.confirmText);
        // The version notes are an HTML string, loaded as UTF-8 with no base URL.
        webView.loadDataWithBaseURL(null, updateInfo.version.infoCode, "text/html", "UTF-8", null);

        // Only in INIT: an APK saved earlier under the "down_apk_name" time whose md5 matches this
        // version counts as already downloaded, so confirm goes straight to install.
        if (UpdateManager.getInstance().getUpdateInfo().version.isStatus(UpdateInfo.DownloadStatus.INIT)) {
            file = FileUtils.getDownloadApkFile(PreferenceCache.getInstance().getLong("down_apk_name"));
            if (file != null && file.exists()) {
                if (ChannelUtils.checkMd5(file, updateInfo.version.md5)) {
                    //直接进入安装状态
                    UpdateManager.getInstance().getUpdateInfo().version.setStatus(UpdateInfo.DownloadStatus.DONE);
                }
            }
        }
        refreshUi();
    }

    @Download.onTaskComplete
    void onDownloadComplete(DownloadTask task) {
        UpdateInfo.Version version = UpdateManager.getInstance().getUpdateInfo().version;

        // Installation is tried as soon as the transfer ends; success marks DONE at 100, and
        // failure resets to INIT at 0 so the user can download again.
        if (tryInstall(version)) {
            version.setPercent(100);
            version.setStatus(UpdateInfo.DownloadStatus.DONE);
            refreshUi();
        } else {
            version.setPercent(0);
            version.setStatus(UpdateInfo.DownloadStatus.INIT);
            refreshUi();
        }
    }

    @Download.onTaskFail
    public void onDownloadFailed(DownloadTask task) {
        // A failed task resets to INIT at 0, which restores the original confirm text and lets
        // confirm start a fresh download.
        UpdateManager.getInstance().getUpdateInfo().version.setPercent(0);
        UpdateManager.getInstance().getUpdateInfo().version.setStatus(UpdateInfo.DownloadStatus.INIT);
        refreshUi();
    }
}
