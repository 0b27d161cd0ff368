/*
 * Shows a new-version screen with release notes in a web view, and drives the app update from it:
 * a confirm click either installs an APK already on disk or asks UpdateHelper to download one. For
 * a forced update the screen stays open, hides the close and cancel controls, and blocks Back. It
 * then polls the system DownloadManager on a Timer thread, and each poll's status becomes a button
 * label posted to the UI thread. apkFile is the shared state: onCreate sets it when a matching
 * file exists, handleDownload clears it, and the click handler reads it.
 */
package com.soldalin.mpa.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.soldalin.mpa.R;
import com.soldalin.mpa.download.DownloadController;
import com.soldalin.mpa.update.UpdateHelper;
import com.soldalin.mpa.base.BaseActivityNew;
import com.soldalin.mpa.group.WebGroup;
import com.soldalin.mpa.model.EventDialog;
import com.soldalin.mpa.model.VersionInfo;
import com.soldalin.mpa.util.HashUtil;
import com.soldalin.mpa.logging.Logger;
import com.soldalin.mpa.util.StorageUtil;
import com.soldalin.mpa.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Timer;

/**
 * 新版本信息页
 */
public class VersionActivity extends BaseActivityNew implements View.OnClickListener {

    /**
     * Filled from the arguments bundle by onBundleReceived. onCreate, Back handling, showProgress
     * and the click paths all read it, so it must be set before onCreate runs.
     */
    VersionInfo versionInfo;
    private WebGroup webGroup;

    private TextView forceUpdateButton;
    private TextView confirmButton;
    private TextView cancelButton;
    private View closeButton;
    private View commonLayout;
    /**
     * Non-null only while a downloaded APK on disk is to be installed directly; a confirm click
     * then opens the installer instead of downloading again.
     */
    private File apkFile;

    /**
     * The key "versionInfo" must match the one read in onBundleReceived; VersionInfo travels as a
     * Serializable.
     */
    public static Bundle createArguments(VersionInfo versionInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("versionInfo", versionInfo);
        return bundle;
    }

    @Override
    public void onBundleReceived(Bundle bundle) {
        versionInfo = (VersionInfo) bundle.getSerializable("versionInfo");
    }

    /**
     * Clears apkFile first, so until a file is found again the confirm buttons start a download
     * rather than an install. If the system download service is disabled, the user is sent to its
     * settings screen instead. When UpdateHelper accepts the download, a normal update closes this
     * screen, while a forced update stays and tracks progress.
     */
    private void handleDownload() {
        apkFile = null;

        if (!isDownloadEnabled()) {
            openDownloadSettings();
            return;
        }

        if(UpdateHelper.downloadApk(this, versionInfo)){
            if(!versionInfo.isForceUpdate()){
                finish();
            }else{
                startDownload();
            }
        }
    }

    /**
     * Reads the task id stored by DownloadController; -1 or 0 means there is no task, so nothing
     * is shown. A failed task shows a toast and the retry label. A paused one is restarted through
     * UpdateHelper and also shows the retry label. Any other status starts polling.
     */
    private void startDownload() {
        DownloadController downloadController = DownloadController.getInstance(this);
        long id = downloadController.getDownloadId();
        if(id == -1 || id == 0){
            return;
        }

        int code = downloadController.getStatus(id);
        if (code == DownloadManager.STATUS_FAILED) {
            ToastUtil.show("更新失败");
            showProgress(null, -1);
        }else if (code == DownloadManager.STATUS_PAUSED) {
            UpdateHelper.restartDownload(this, downloadController, downloadController.getDownloadUri(id), false, true);
            showProgress(null, -1);
        }else {
            startProgressPolling(downloadController, id);
        }
    }

    /**
     * Holds the one active polling Timer; startProgressPolling replaces it and
     * cancelProgressPolling clears it.
     */
    private Timer timer;
    /**
     * Cancels any earlier timer before scheduling, so repeated calls never stack pollers. The
     * first poll runs after 500 ms, then every 200 ms, on the Timer's own thread.
     */
    private void startProgressPolling(DownloadController downloadController, long downloadId) {
        cancelProgressPolling();
        ProgressPollTask task = new ProgressPollTask(this, downloadController, downloadId);
        timer = new Timer();
        timer.schedule(task, 500, 200);
    }

    /**
     * Polling stops only here: when a poll reports 100 percent (through ProgressUiRunnable) or
     * when the activity is destroyed. Timer.cancel schedules no further runs.
     */
    final void cancelProgressPolling(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs on the Timer thread. It reads one DownloadManager row by id and maps its status to
     * showProgress: paused shows a title, pending or running shows a percentage, and successful
     * shows 100. Failed resets the controller and shows -1. Any exception is printed and only this
     * tick is lost; the next tick queries again.
     */
    final void updateProgress(DownloadController downloadController, long downloadId){
        try{

            DownloadManager.Query query = new DownloadManager.Query()
                    .setFilterById(downloadId);
            Cursor c = downloadController.getDownloadManager().query(query);
            if (c != null && c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = c.getInt(columnIndex);
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                        showProgress("暂停中", 0);
                        break;
                    case DownloadManager.STATUS_PENDING:
                    case DownloadManager.STATUS_RUNNING:
                        float fileSize = c.getInt(c
                                .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        float bytesDL = c.getInt(c
                                .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        float percent = 0;
                        // Dividing by a zero total would give Infinity or NaN, so the percentage
                        // stays 0. Example: 2,500,000 of 10,000,000 bytes gives 25.0, shown as
                        // "25%".
                        if(fileSize != 0)
                            percent = bytesDL / fileSize * 100;
                        Logger.d("version", "bytesDL = " + bytesDL + ", fileSize = " + fileSize + ", percent = " + percent);
                        showProgress(null, percent);
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        // 完成下载
                        showProgress(null, 100);
                        break;
                    case DownloadManager.STATUS_FAILED:
                        downloadController.reset();
                        showProgress(null, -1);
                        break;
                }
            }
            if (c != null) {
                c.close();
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Picks the button that is visible for this update type and posts the change to the UI thread,
     * because polls call this from the Timer thread. A non-null title wins; otherwise progress of
     * 100 or more means install, below 0 means retry, and anything else shows a percentage.
     */
    public void showProgress(String title, float currentProgress){
        final TextView showConfirmButton = versionInfo.isForceUpdate() ? forceUpdateButton : confirmButton;

        runOnUiThread(new ProgressUiRunnable(this, title, showConfirmButton, currentProgress));
    }

    /**
     * Opens the system app-details screen for the download provider package so the user can turn
     * it back on.
     */
    private void openDownloadSettings(){
        ToastUtil.show("请启用下载服务哈");
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:"+"com.android.providers.downloads"));
        startActivity(intent);
    }

    /**
     * Replaces the default exit animation with a fade-out and no animation for the screen beneath.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_activity_fade_out);
    }

    /**
     * Treats the download provider as usable unless it is in one of the three disabled states, so
     * DEFAULT and ENABLED both pass. If the lookup throws, for example because the package is not
     * installed, the result is false.
     */
    private boolean isDownloadEnabled(){
        try{
            PackageManager pm = getPackageManager();
            int state = pm.getApplicationEnabledSetting("com.android.providers.downloads");
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER &&
                    state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED &&
                    state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Back does nothing during a forced update, so the user leaves only through the update itself.
     */
    @Override
    public void onBackPressed() {
        if(versionInfo.isForceUpdate()){
            // 强制更新

        }else{
            super.onBackPressed();
        }
    }

    /**
     * Close and cancel just finish; both are hidden for forced updates. Either confirm button
     * installs the known APK if the file still exists, otherwise it goes through handleDownload.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ivClose:
            case R.id.btnCancel:
                finish();
                break;
            case R.id.btnForceUpdate:
            case R.id.btnConfirm:
                if(apkFile != null && apkFile.exists()){
                    installApk(this, Uri.fromFile(apkFile));
                    return;
                }
                handleDownload();
                break;

        }
    }

    /**
     * Binds the views and loads the release notes from versionInfo.infoUrl. It then shows either
     * the single forced-update button, or the normal confirm/cancel row with a close icon.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);

        RelativeLayout rlWebView = (RelativeLayout) findViewById(R.id.rlWebView);
        forceUpdateButton = (TextView) findViewById(R.id.btnForceUpdate);
        confirmButton = (TextView) findViewById(R.id.btnConfirm);
        cancelButton = (TextView) findViewById(R.id.btnCancel);
        closeButton =  findViewById(R.id.ivClose);
        commonLayout = findViewById(R.id.llCommon);
        webGroup = new WebGroup(this);
        webGroup.attach(rlWebView, versionInfo.infoUrl);

        forceUpdateButton.setVisibility(versionInfo.isForceUpdate() ? View.VISIBLE : View.GONE);
        commonLayout.setVisibility(versionInfo.isForceUpdate() ? View.GONE : View.VISIBLE);
        closeButton.setVisibility(versionInfo.isForceUpdate() ? View.GONE : View.VISIBLE);

        forceUpdateButton.setText(versionInfo.getConfirmText());
        confirmButton.setText(versionInfo.getConfirmText());
        cancelButton.setText(versionInfo.getCancelText());
        ((TextView)findViewById(R.id.tvTitle)).setText(versionInfo.getTitle());

        forceUpdateButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        closeButton.setOnClickListener(this);

        // Resumes earlier state. A download already complete shows the install label and, for a
        // forced update, opens the installer at once. If the download is not complete and the
        // update is normal with a saved task id, the screen reattaches to that task. apkFile is
        // then cleared, so a click goes through handleDownload instead of installing the file
        // found on disk.
        apkFile = findDownloadedApk();
        if (apkFile != null) {
            if(DownloadController.getInstance(this).isDownloadComplete()){
                showProgress(null, 100);
                if(versionInfo.isForceUpdate()){
                    installApk(this, Uri.fromFile(apkFile));
                }
            }else{
                if(!versionInfo.isForceUpdate() && DownloadController.getInstance(this).getSavedDownloadId() != -1){
                    // 非强制更新且存在下载任务，复用即可
                    startDownload();
                    apkFile = null;
                }

            }
        }

        EventBus.getDefault().post(new EventDialog(false));
    }

    /**
     * Opens the package installer for the APK. In the Android 7 branch the file Uri is turned back
     * into a path so FileProvider can wrap it under the authority packageName + ".fileprovider".
     * NEW_TASK lets a plain Context start the activity. If anything throws, the file is deleted
     * and the download starts over.
     */
    private void installApk(Context context, Uri fileUri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // from Android 7 the installer gets the file only through the app's FileProvider
                fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(fileUri.getPath()));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            if (apkFile != null && apkFile.exists()) {
                apkFile.delete();
            }
            handleDownload();
        }
    }

    /**
     * Works out where the APK for versionInfo.url would be saved. The folder is the app's external
     * Downloads directory when storage is mounted, otherwise the download provider's cache path.
     * The name is the MD5 of the URL plus ".apk". Returns null when the folder is unavailable, the
     * file does not exist, or any step throws.
     */
    private File findDownloadedApk() {
        String apkDir = null;
        try {
            apkDir = StorageUtil.isSdCardMounted() ? (getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) == null ? null : getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()) : "/data/data/com.android.providers.downloads/cache";
            if (apkDir == null) {
                return null;
            }
            String apkName = HashUtil.md5(versionInfo.url) + ".apk";
            File apkFile = new File(apkDir + "/" + apkName);
            return apkFile.exists() ? apkFile : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Releases the web view and stops polling before the base teardown, so no new polls are
     * scheduled after the screen goes away.
     */
    @Override
    protected void onDestroy() {
        webGroup.release();
        webGroup = null;
        cancelProgressPolling();
        super.onDestroy();
    }

    /** Every 200 ms: the download's progress. */
    static class ProgressPollTask extends java.util.TimerTask {
        /**
         * Strong reference: the activity stays reachable from the timer until the timer is
         * cancelled.
         */
        private final VersionActivity activity;
        private final DownloadController downloadController;
        private final long downloadId;

        ProgressPollTask(VersionActivity activity, DownloadController downloadController, long downloadId) {
            this.activity = activity;
            this.downloadController = downloadController;
            this.downloadId = downloadId;
        }

        @Override
        public void run() {
            activity.updateProgress(downloadController, downloadId);
        }
    }

    /** Shows the progress on the update button: "n%", the title given, or "retry" after a failure. */
    static class ProgressUiRunnable implements Runnable {
        private final VersionActivity activity;
        private final String title;
        private final TextView button;
        private final float progress;

        ProgressUiRunnable(VersionActivity activity, String title, TextView button, float progress) {
            this.activity = activity;
            this.title = title;
            this.button = button;
            this.progress = progress;
        }

        @Override
        public void run() {
            // Order matters: a title overrides the numeric cases, and reaching 100 also stops
            // polling before the label changes to install. The button is re-enabled in every case.
            if (title != null) {
                button.setText(title);
            } else if (progress >= 100) {
                activity.cancelProgressPolling();
                button.setText("安装");
            } else if (progress < 0) {
                button.setText("重试");
            } else {
                button.setText((int) progress + "%");
            }
            button.setEnabled(true);
        }
    }
}
