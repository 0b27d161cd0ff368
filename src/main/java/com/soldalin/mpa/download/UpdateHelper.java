package com.soldalin.mpa.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.soldalin.mpa.model.AdvertisementList.Ad;
import com.soldalin.mpa.util.NetworkUtils;
import com.soldalin.mpa.util.ToastUtil;

/**
 * Downloads the app of an ad through DownloadController.
 */
public final class UpdateHelper {

    private UpdateHelper() {
    }

    /**
     * Off WiFi an unconfirmed download (confirmed false) goes to callback.onWifiWarning first.
     * Otherwise the ad's points task is registered (callback.onIntegralDownload) and, unless the
     * app is installed already, its APK is downloaded.
     */
    public static void download(Activity activity, boolean newTask, boolean confirmed, Ad ad, String title,
                                String description, DownloadCallback callback) {
        if (!confirmed && !NetworkUtils.isWifiConnected()) {
            callback.onWifiWarning(newTask, ad);
            return;
        }
        callback.onIntegralDownload(newTask, ad);
        if (isInstalled(activity, ad.app.packageName)) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(ad.url));
        request.setTitle(title);
        request.setDescription(description);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, ad.app.packageName + ".apk");
        DownloadController.getInstance(activity).enqueue(request, ad);
        ToastUtil.show("开始下载" + title);
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
