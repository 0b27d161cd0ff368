/*
 * Scales layouts sized in pixels for a design screen to the real display. initScale, or any of its
 * four aliases, sets one static factor: the smaller of the width and height ratios, so the design
 * fits without stretching. scaleView, or its aliases, then walks a view tree and multiplies
 * explicit sizes, margins, paddings and text sizes by that factor. The factor is shared by every
 * screen, so it holds whatever the last init call set.
 */
package com.soldalin.mpa.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Scales the older screens, laid out in px for a design screen (720x1280), to the real screen:
 * init once per screen, then scale each view tree (sizes, margins, paddings, text sizes).
 */
public class ScreenUtil {
    /**
     * Stays 1 until an init call, so scaling before init leaves sizes unchanged.
     */
    private static float scale = 1f;

    /** The design size is portrait; landscape swaps it. */
    public static void initScale(Activity activity, boolean landscape, int designWidth, int designHeight) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = landscape ? designHeight : designWidth;
        int height = landscape ? designWidth : designHeight;
        // Example: a 1080x1920 screen with a 720x1280 design gives min(1.5, 1.5) = 1.5. A
        // 1080x2160 screen gives min(1.5, 1.6875) = 1.5, which keeps the proportions.
        scale = Math.min(metrics.widthPixels / (float) width, metrics.heightPixels / (float) height);
    }

    public static void init(Activity activity, boolean landscape, int designWidth, int designHeight) {
        initScale(activity, landscape, designWidth, designHeight);
    }

    public static void setup(Activity activity, boolean landscape, int designWidth, int designHeight) {
        initScale(activity, landscape, designWidth, designHeight);
    }

    public static void adapt(Activity activity, boolean landscape, int designWidth, int designHeight) {
        initScale(activity, landscape, designWidth, designHeight);
    }

    public static void adaptScreen(Activity activity, boolean landscape, int designWidth, int designHeight) {
        initScale(activity, landscape, designWidth, designHeight);
    }

    /** Scales the view and everything in it. */
    public static void scaleView(View view) {
        // Each call multiplies the current values again, so scaling the same tree twice applies
        // the factor twice.
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // Only positive sizes are scaled, so MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 keep
            // their meaning. The int cast truncates: 15 * 1.5 gives 22.
            if (params.width > 0) {
                params.width = (int) (params.width * scale);
            }
            if (params.height > 0) {
                params.height = (int) (params.height * scale);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.setMargins((int) (margins.leftMargin * scale), (int) (margins.topMargin * scale),
                        (int) (margins.rightMargin * scale), (int) (margins.bottomMargin * scale));
            }
            // Setting the params again makes the view request a layout with the changed values.
            view.setLayoutParams(params);
        }
        view.setPadding((int) (view.getPaddingLeft() * scale), (int) (view.getPaddingTop() * scale),
                (int) (view.getPaddingRight() * scale), (int) (view.getPaddingBottom() * scale));
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // getTextSize returns pixels, so the new size is set in pixels too.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * scale);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleView(group.getChildAt(i));
            }
        }
    }

    public static void scale(View view) {
        scaleView(view);
    }

    public static void adapt(View view) {
        scaleView(view);
    }

    public static void adaptView(View view) {
        scaleView(view);
    }

    public static void adjustView(View view) {
        scaleView(view);
    }
}
