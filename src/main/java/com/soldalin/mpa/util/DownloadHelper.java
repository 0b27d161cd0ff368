/*
 * Fetches remote files two ways: as an RxJava stream through OkGo, where the caller's Converter
 * turns the response into a File, or by handing the URL to the system DownloadManager. The stream
 * methods wait for network availability before the request runs, turn any failure that is not an
 * ApiException into an ApiException with code -1 and a string-resource message, pass the result
 * through the shared error handler, and subscribe on the io scheduler. enqueueDownload falls back
 * to the browser when the system download provider is disabled or any step throws, and stores
 * preference keys per download id so package files can be found later.
 */
package com.soldalin.mpa.util;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.request.base.Request;
import com.lzy.okrx.adapter.ObservableBody;

import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.model.web.DownloadInfo;
import com.soldalin.mpa.params.ErrorHandlers;
import com.soldalin.mpa.params.exception.ApiException;

import java.io.File;

import rx.Observable;
import rx.schedulers.Schedulers;

public class DownloadHelper {


    /**
     * The Converter decides where and how the response body is written; the returned Observable
     * does nothing until it is subscribed.
     */
    public static Observable<File> downloadFile(String url, Converter<File> downloadCallback) {
        Request get = OkGo.get(url);
        get.converter(downloadCallback);
        // compose holds the HTTP request back until NetworkUtils.observeNetworkAvailable emits,
        // and flatMap then subscribes to the request for each emission.
        return ((Observable<File>) get.adapt(new ObservableBody<>()))
                .compose((Observable.Transformer<File, File>) s -> NetworkUtils.observeNetworkAvailable()
                        .flatMap(available -> s)).onErrorResumeNext(
                        e -> {
                            // ApiExceptions pass through unchanged so their code and message
                            // survive; anything else becomes code -1 before
                            // ErrorHandlers.errorResumeFunc sees it.
                            if (e instanceof ApiException) {
                                return Observable.error(e);
                            }
                            return Observable.error(new ApiException(-1, AppContext.getStringById(2131624429)));

                        })
                .onErrorResumeNext(ErrorHandlers.errorResumeFunc())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 下载文件带Referer
     */
    public static Observable<File> downloadFileWithReferer(String url, Converter<File> downloadCallback) {
        Request get = OkGo.get(url);
        // Same pipeline as downloadFile, with a fixed referer header added before the converter is
        // set.
        get.headers("referer", "https://n.album-host.example/");
        get.converter(downloadCallback);
        return ((Observable<File>) get.adapt(new ObservableBody<>()))
                .compose((Observable.Transformer<File, File>) s -> NetworkUtils.observeNetworkAvailable()
                        .flatMap(available -> s)).onErrorResumeNext(
                        e -> {
                            if (e instanceof ApiException) {
                                return Observable.error(e);
                            }
                            return Observable.error(new ApiException(-1, AppContext.getStringById(2131624429)));

                        })
                .onErrorResumeNext(ErrorHandlers.errorResumeFunc())
                .subscribeOn(Schedulers.io());
    }

    @TargetApi(11)
    public static void enqueueDownload(Context context, DownloadInfo downloadInfo) {


        try {
            PackageManager pm = context.getPackageManager();
            // Querying the downloads provider's enabled state can throw if that package is absent;
            // the catch below then opens the browser instead.
            int state = pm.getApplicationEnabledSetting("com.android.providers.downloads");
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                    state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED ||
                    state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                //下载管理被禁用，打开浏览器
                IntentNavigator.openUrlInBrowser(context, downloadInfo.url);
                return;
            }
            FileUtils.CacheDir cacheDir = FileUtils.CacheDir.DOWNLOAD;
            // The app-specific external directory for the DOWNLOAD cache dir is created here so
            // the DownloadManager destination exists, and its path is reused below to record where
            // a package file lands.
            File file = context.getExternalFilesDir(cacheDir.getValue());
            if (!file.exists() || !file.isDirectory()) {
                file.mkdirs();
            }
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request req = new DownloadManager.Request(Uri.parse(downloadInfo.url));

            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The title and file name fall back to the app name when the info has no name.
            String fileName = TextUtils.isEmpty(downloadInfo.name) ? AppContext.getStringById(R.string.app_name) : downloadInfo.name;
            if (downloadInfo.isDownloadApk()) {
                // For a package download with a name, the current time in milliseconds goes
                // between the name and the extension, so name "app" becomes "app" + millis +
                // ".apk" and repeated downloads get distinct files.
                if (TextUtils.isEmpty(downloadInfo.name)) {
                    fileName = AppContext.getStringById(R.string.app_name);
                } else {
                    //强制增加.apk的文件扩展名
                    fileName = downloadInfo.name + System.currentTimeMillis() + ".apk";
                }
                // The package-archive MIME type lets the system treat the finished file as an
                // installable package.
                req.setMimeType("application/vnd.android.package-archive");
            }

            req.setDestinationInExternalFilesDir(context, cacheDir.getValue(), fileName);
            req.setTitle(fileName);
            req.setDescription("下载中");
            // enqueue returns the id DownloadManager assigns; the keys below are built from it so
            // a later completion handler can look up whether the download is a package and where
            // it was saved.
            long enqueueId = downloadManager.enqueue(req);
            // Every enqueued id first gets is_apk false, which is overwritten with true just below
            // for package downloads.
            PreferenceCache.getInstance().putBoolean("is_apk" + enqueueId, false);

            if (downloadInfo.isDownloadApk()) {
                PreferenceCache.getInstance().putBoolean("is_apk" + enqueueId, true);
                PreferenceCache.getInstance().putString("apk_file_" + enqueueId, new File(file, fileName).getAbsolutePath());
            }
            ToastUtil.showShortToastRes(2131624423);
        } catch (Exception e) {
            //出现异常时打开浏览器
            IntentNavigator.openUrlInBrowser(context, downloadInfo.url);
        }
    }

    /**
     * Wraps a plain URL and name in a DownloadInfo with type 1 and goes through enqueueDownload,
     * so the same disabled-provider and exception fallbacks apply.
     */
    public static void startDownload(Context context, String url, String fileName) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.type = 1;
        downloadInfo.name = fileName;
        downloadInfo.url = url;
        enqueueDownload(context, downloadInfo);
    }
}
