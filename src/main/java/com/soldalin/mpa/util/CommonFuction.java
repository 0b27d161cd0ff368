package com.soldalin.mpa.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.view.View;

import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.app.UserInfo;
import com.soldalin.mpa.views.Mydialog;

/**
 * The older version's common helpers: toasts, log, loading dialog, user preferences, version.
 */
public class CommonFuction {
    private static final String TAG = "MPA";
    private static Mydialog loadingDialog;

    public static void showToast(Context context, String msg) {
        ToastUtil.showShortToast(context, msg);
    }

    public static void showLog(String msg) {
        Log.d(TAG, msg);
    }

    /** A loading dialog for the request; the caller's requests show and dismiss it. */
    public static Mydialog createDialog(Context context) {
        loadingDialog = new Mydialog(context);
        return loadingDialog;
    }

    public static Mydialog createDialog2(Context context) {
        return createDialog(context);
    }

    /** Changes the text of the last loading dialog made here. */
    public static void setText(String text) {
        if (loadingDialog != null) {
            loadingDialog.setLoadingText(text);
        }
    }

    /** A dialog showing view at the given gravity; the caller shows it. */
    public static Dialog createDeleteDialog(Activity activity, View view, int gravity) {
        return DialogUtil.createDialog(activity, view, gravity);
    }

    public static Dialog createDialog(Context context, View view, int gravity) {
        return DialogUtil.createDialog(context, view, gravity);
    }

    /** The older version's user preferences (uid, nickname, icon, WeChat ids). */
    public static SharedPreferences getSharedPreferences() {
        return AppContext.getInstance().getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /** Takes the signed-in user's token for the requests that send UserInfo.TOKEN. */
    public static void getUserToke(String uid) {
        if (uid != null && !uid.isEmpty()) {
            UserInfo.TOKEN = UserInfo.getToken();
        }
    }

    /** The server addresses are Globle's; nothing to fetch. */
    public static void getUrls(Context context) {
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
