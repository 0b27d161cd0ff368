/*
 * Reads the display size in pixels and sets a view's layout size and margins directly in pixels,
 * with no scaling.
 */
package com.soldalin.mpa.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen size and direct view sizing (px) for the older screens.
 */
public class ScreenUtil2 {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view without params gets fresh plain ones, and these carry no margins.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void setLayoutSize(View view, int width, int height) {
        setViewSize(view, width, height);
    }

    public static void setViewMargins(View view, int left, int top, int right, int bottom) {
        // Margins are set only when the params support them; otherwise the call does nothing.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.setLayoutParams(params);
        }
    }

    /** Sets the size, then the margins. */
    public static void setViewMargins(View view, int width, int height, int left, int top, int right, int bottom) {
        // The size goes first. If the view had no params, setViewSize gives it plain ones without
        // margins, and the margin step is then skipped.
        setViewSize(view, width, height);
        setViewMargins(view, left, top, right, bottom);
    }
}
