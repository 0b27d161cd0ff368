/*
 * Measures as a normal ImageView, then replaces the height with one derived from the measured
 * width and the ratio given to setRatio.
 */
package com.soldalin.mpa.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that keeps a width-to-height ratio: its height follows its width.
 */
public class RatioImageView extends AppCompatImageView {
    private int ratioWidth;
    private int ratioHeight;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(int width, int height) {
        this.ratioWidth = width;
        this.ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A zero or negative part, as by default, keeps the normal measurement. A 16:9 ratio at
        // width 320 gives height 180, computed in long so large widths cannot overflow.
        if (ratioWidth > 0 && ratioHeight > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) ((long) width * ratioHeight / ratioWidth));
        }
    }
}
