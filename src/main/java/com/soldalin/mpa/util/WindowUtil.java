package com.soldalin.mpa.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.soldalin.mpa.repository.UserSession;

/**
 * The older screens' window, click and page-address helpers.
 */
public class WindowUtil {
    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /** The page address with the user's token, app version and system, as the older pages expect. */
    public static String buildUrl(String url, Context context) {
        if (url == null) {
            return null;
        }
        return url + (url.contains("?") ? "&" : "?") + "token=" + UserSession.getToken()
                + "&ver=" + CommonFuction.getVersionName(context) + "&sys=moliAndroid";
    }

    public static String formatUrl(String url, Context context) {
        return buildUrl(url, context);
    }

    /** True for a second click within half a second of the last one. */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < MIN_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    public static boolean isFastClick() {
        return isFastDoubleClick();
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text) || "null".equals(text);
    }

    /** The height the navigation bar takes from the real screen (0 without one at the bottom). */
    public static int getNavigationBarHeight(WindowManager manager) {
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        manager.getDefaultDisplay().getRealMetrics(real);
        manager.getDefaultDisplay().getMetrics(usable);
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }

    public static boolean hasNavigationBar(WindowManager manager) {
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        manager.getDefaultDisplay().getRealMetrics(real);
        manager.getDefaultDisplay().getMetrics(usable);
        return real.heightPixels > usable.heightPixels || real.widthPixels > usable.widthPixels;
    }

    public static boolean isVirtualScreen(WindowManager manager) {
        return hasNavigationBar(manager);
    }

    public static void showRechargeResult(Activity activity, String result) {
        ToastUtil.showShortToast(activity, TextUtils.isEmpty(result) ? "充值成功" : result);
    }

    public static void showRechargeFail(Activity activity) {
        ToastUtil.showShortToast(activity, "充值失败");
    }
}
