/*
 * Shows short or long toasts from a string, a string resource id, a Response's msg or an
 * ApiException's message. The two core methods, showLongToast and showShortToast, skip a null
 * context or empty text, trim the text and print any exception instead of throwing. Every other
 * method forwards to them, and the later ones are alternate names.
 */
package com.soldalin.mpa.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.model.Response;
import com.soldalin.mpa.params.exception.ApiException;

/**
 * toast封装类
 */

public class ToastUtil {

    /**
     * 资源id长Toast提示
     */
    public static void showLongToastRes(int resId) {
        showLongToast(AppContext.getInstance().getContext(), AppContext.getStringById(resId));
    }

    /**
     * 长Toast提示
     */
    public static void showLongToast(Context context, String msg) {
        try {
            if (TextUtils.isEmpty(msg) || context == null) {
                return;
            }
            // The application context is used so the toast does not keep a reference to an
            // activity passed in.
            Toast toast = Toast.makeText(context.getApplicationContext(), msg.trim(), Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 长Toast提示
     */
    public static void showLongMessage(String msg) {
        showLongToast(AppContext.getInstance().getContext(), msg);
    }

    public static void showShortToastRes(int resId) {
        // The resource lookup runs outside showShortToast's try, so an unknown id throws to the
        // caller.
        showShortToast(AppContext.getInstance().getContext(), AppContext.getInstance().getContext().getResources().getString(resId));
    }

    /**
     * 短Toast提示
     */
    public static void showShortToast(Context context, String msg) {
        try {
            // Unlike the long variant, whitespace-only text is skipped too.
            if (context == null || msg == null || msg.trim().length() == 0) {
                return;
            }
            Toast toast = Toast.makeText(context.getApplicationContext(), msg.trim(), Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void showResponseError(Response response) {
        if (response != null) {
            showShortMessage(response.msg);
        }
    }

    public static void showApiError(ApiException e) {
        // e must not be null; its message field is shown as given.
        showShortMessage(e.message);
    }

    public static void showShortMessage(String msg) {
        showShortToast(AppContext.getInstance().getContext(), msg);

    }

    public static void show(String msg) {
        showShortMessage(msg);
    }

    public static void show(ApiException e) {
        showApiError(e);
    }

    public static void showError(ApiException e) {
        showApiError(e);
    }

    public static void handle(ApiException e) {
        showApiError(e);
    }

    public static void showText(String msg) {
        showShortMessage(msg);
    }

    public static void showMessage(String msg) {
        showShortMessage(msg);
    }

    public static void showMessage(int resId) {
        showShortToastRes(resId);
    }

    public static void showMessageRes(int resId) {
        showShortToastRes(resId);
    }

    public static void showResponse(Response response) {
        showResponseError(response);
    }

    public static void makeShortText(String msg, Context context) {
        showShortToast(context, msg);
    }
}
