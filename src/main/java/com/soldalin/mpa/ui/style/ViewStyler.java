package com.soldalin.mpa.ui.style;

import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Styles views in code.
 */
public final class ViewStyler {

    private ViewStyler() {
    }

    /**
     * A solid background of the given color resource with corners of radiusDp dp.
     */
    public static void setRoundBackground(View view, int colorRes, int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(view.getContext(), colorRes));
        drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDp,
                view.getResources().getDisplayMetrics()));
        view.setBackground(drawable);
    }
}
