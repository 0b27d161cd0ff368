package com.soldalin.mpa.util;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.soldalin.mpa.app.UserInfo;
import com.soldalin.mpa.views.Mydialog;
import com.soldalin.mpa.views.MydialogProgress;
import com.soldalin.mpa.views.UpImageDialog;

/**
 * The older screens' dialogs, toasts and user preferences.
 */
public class DialogUtil {

    public static Mydialog createLoadingDialog(Context context) {
        return new Mydialog(context);
    }

    public static Mydialog create(Context context) {
        return createLoadingDialog(context);
    }

    public static Mydialog createUploadDialog(Context context) {
        return new Mydialog(context);
    }

    public static UpImageDialog createUpImageDialog(Context context) {
        return new UpImageDialog(context);
    }

    public static MydialogProgress createProgressDialog(Context context) {
        return new MydialogProgress(context);
    }

    /** A loading dialog, already showing. */
    public static Dialog showLoading(Context context) {
        Dialog dialog = createLoadingDialog(context);
        dialog.show();
        return dialog;
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** A dialog showing view at the given gravity; the caller shows it. */
    public static Dialog createDialog(Context context, View view, int gravity) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(gravity);
        }
        return dialog;
    }

    public static Dialog showDialog(Context context, View view, int gravity) {
        return createDialog(context, view, gravity);
    }

    public static Dialog createCenterDialog(Context context, View view, int gravity) {
        return createDialog(context, view, gravity);
    }

    public static Dialog createBottomDialog(Context context, View view, int gravity) {
        return createDialog(context, view, gravity);
    }

    public static void showToast(Context context, String msg) {
        ToastUtil.showShortToast(context, msg);
    }

    public static void showMessage(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showTip(Context context, String msg) {
        showToast(context, msg);
    }

    /** Nothing to ready: the request queue starts with the first request. */
    public static void prepare(Context context) {
    }

    public static void log(String msg) {
        CommonFuction.showLog(msg);
    }

    public static String getVersionName(Context context) {
        return CommonFuction.getVersionName(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    /** The MD5 hex of the text (the chat password is derived this way). */
    public static String encode(String text) {
        return Md5Util.md5StringHex(text);
    }

    /** The older version's user preferences (one file, the same as CommonFuction's). */
    public static SharedPreferences getPreferences() {
        return CommonFuction.getSharedPreferences();
    }

    public static SharedPreferences getUserPreferences() {
        return getPreferences();
    }

    /** The older requests send UserInfo.TOKEN and UserInfo.MYUID. */
    public static void setToken(String token) {
        UserInfo.TOKEN = token;
    }

    public static void saveToken(String token) {
        setToken(token);
    }

    public static void setUserId(String userId) {
        UserInfo.MYUID = userId;
    }

    public static void applyUserId(String userId) {
        setUserId(userId);
    }

    /** The labels a pull-to-refresh grid shows when pulled down to refresh and up to load more. */
    public static void setupRefreshView(PullToRefreshGridView view) {
        view.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        view.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新…");
        view.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");
        view.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
    }
}
