/*
 * Supplies one shared GDT download-confirmation listener. On each confirmation request it opens a
 * DownloadApkConfirmDialog for the request's info URL and hands it the callback to answer.
 */
package com.norrovex.adcommon.gdt;

import android.app.Activity;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

/**
 * Answers GDT's download confirmation with the app-info sheet.
 */
public class DownloadConfirmHelper {
    public static final DownloadConfirmListener DOWNLOAD_CONFIRM_LISTENER = new DownloadConfirmListener() {
        @Override
        public void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack) {
            new DownloadApkConfirmDialog(activity, infoUrl, callBack).show();
        }
    };
}
