/*
 * Answers connectivity questions through the app-wide context's ConnectivityManager, either as
 * booleans or as an RxJava stream that fails with NoNetworkException. It also reads a server debug
 * flag from PreferenceCache and shows a dialog that sends the user to this app's settings page
 * after a permission is refused.
 */
package com.soldalin.mpa.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.app.SelectCallback;
import com.soldalin.mpa.params.exception.NoNetworkException;

import rx.Observable;
import rx.functions.Func1;

public class NetworkUtils {

    /**
     * 判断网路是否处于打开状态
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) AppContext.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, which counts as unavailable.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null) {
            return info.isAvailable();
        }
        return false;
    }


    public static Observable<Boolean> observeNetworkAvailable() {
        // The check runs once, when this method is called, because just receives an already
        // computed value. Each subscriber then gets true, or a NoNetworkException error, from that
        // single result.
        return Observable.just(isNetworkAvailable())
                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        if (aBoolean)
                            return Observable.just(true);
                        return Observable.error(new NoNetworkException());
                    }
                });
    }

    public static boolean enableServerDebug() {
        // Defaults to false when the server-debug key has never been stored.
        return PreferenceCache.getInstance().getBoolean("server-debug", false);
    }

    /**
     * @return validate WI-FI connection
     */
    public static boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // False when the service or the active network is missing; true only when the active
        // network's type is Wi-Fi.
        return !(null == connectivityManager || null == connectivityManager.getActiveNetworkInfo()) &&
                connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
    }


    /**
     * Tells the user a permission was refused. Going to the app's settings page marks the check
     * pending (the caller checks again on resume); cancelling goes on without it.
     */
    public static void showPermissionDeniedDialog(final Activity activity, final SelectCallback callback, boolean cancelable) {
        // Only the two buttons reach the callback; when cancelable is true, dismissing with back
        // calls neither method.
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("没有存储权限，无法读取手机中的照片，请在设置中打开")
                .setCancelable(cancelable)
                .setPositiveButton("去设置", (dialog, which) -> {
                    callback.markPermissionCheckPending();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package scheme with this app's package name opens the settings screen on
                    // this app's own details page.
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                })
                .setNegativeButton("取消", (dialog, which) -> callback.onCameraSelected())
                .show();
    }
}
