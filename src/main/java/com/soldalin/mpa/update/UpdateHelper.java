/*
 * Queues APK downloads with the system DownloadManager through DownloadController, saving each
 * under the MD5 of its URL plus .apk in the app's external Downloads folder, so one URL always
 * maps to one file name. Both public methods reset the controller before queueing.
 */
package com.soldalin.mpa.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.soldalin.mpa.download.DownloadController;
import com.soldalin.mpa.model.VersionInfo;
import com.soldalin.mpa.util.HashUtil;
import com.soldalin.mpa.util.ToastUtil;

/**
 * Downloads the new version's APK through DownloadController, to the file the update screen
 * looks for (md5 of the URL + ".apk" in the app's downloads folder).
 */
public final class UpdateHelper {

    private UpdateHelper() {
    }

    /** Starts the download; false when the version has no URL. */
    public static boolean downloadApk(Activity activity, VersionInfo versionInfo) {
        // A missing version or empty URL shows a toast and queues nothing.
        if (versionInfo == null || TextUtils.isEmpty(versionInfo.url)) {
            ToastUtil.show("更新地址无效");
            return false;
        }
        DownloadController controller = DownloadController.getInstance(activity);
        controller.reset();
        // The first download may use metered networks and shows a notification; the title is the
        // app name or the default.
        enqueue(activity, controller, Uri.parse(versionInfo.url), versionInfo.appname, false, true);
        return true;
    }

    /** Drops the stalled download and fetches uri again. */
    public static void restartDownload(Activity activity, DownloadController controller, Uri uri,
                                       boolean wifiOnly, boolean showNotification) {
        // A null URI returns without resetting the controller.
        if (uri == null) {
            return;
        }
        controller.reset();
        // No title is passed, so the default one is used.
        enqueue(activity, controller, uri, null, wifiOnly, showNotification);
    }

    private static void enqueue(Activity activity, DownloadController controller, Uri uri, String title,
                                boolean wifiOnly, boolean showNotification) {
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(TextUtils.isEmpty(title) ? "版本更新" : title);
        request.setMimeType("application/vnd.android.package-archive");
        request.setAllowedOverMetered(!wifiOnly);
        // A visible notification stays after completion; otherwise the download runs with none.
        request.setNotificationVisibility(showNotification
                ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                : DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS,
                HashUtil.md5(uri.toString()) + ".apk");
        controller.enqueue(request, null);
    }
}
