/*
 * Clips the drawing to a rounded rectangle covering the whole view, with a radius that defaults to
 * 6 dp and can be set in pixels.
 */
package com.soldalin.mpa.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView with rounded corners.
 */
public class SelectableRoundedImageView extends AppCompatImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private float radius;

    public SelectableRoundedImageView(Context context) {
        this(context, null);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 6 dp default becomes pixels here, e.g. 12 px at density 2.
        radius = 6 * getResources().getDisplayMetrics().density;
    }

    public void setCornerRadius(float radiusPx) {
        this.radius = radiusPx;
        // invalidate makes the next onDraw use the new radius.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds are rebuilt on every draw, so the clip follows size changes without any extra
        // hook.
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
