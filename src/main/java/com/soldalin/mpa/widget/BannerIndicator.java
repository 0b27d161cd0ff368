/*
 * Draws one dot per banner page, centred in the view, with the current page's dot opaque white and
 * the others partly transparent white. setBannerCount and setCurrentIndex store the state and
 * request a redraw, and onDraw reads that state. Nothing is drawn for zero or one page.
 */
package com.soldalin.mpa.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a banner, one per page, the current one filled.
 */
public class BannerIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;

    public BannerIndicator(Context context) {
        this(context, null);
    }

    public BannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerCount(int count) {
        this.count = count;
        // Resets the selection when the new count no longer covers it. For example, current 4 with
        // a new count of 3 becomes 0.
        if (current >= count) {
            current = 0;
        }
        invalidate();
    }

    public void setCurrentIndex(int index) {
        // Wraps the index, so with 3 pages index 4 selects dot 1. A count of 0 forces 0, because
        // an int modulo by zero would throw.
        this.current = count == 0 ? 0 : index % count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 1) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 3 * density;
        float gap = 8 * density;
        // Total row width is the dot diameters plus the gaps between them. At density 2 the radius
        // is 6 px and the gap is 16 px, so 3 dots span 3*12 + 2*16 = 68 px.
        float width = count * radius * 2 + (count - 1) * gap;
        // Starts at the first dot's centre, half the leftover width in from the left edge plus one
        // radius.
        float x = (getWidth() - width) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? 0xFFFFFFFF : 0x88FFFFFF);
            canvas.drawCircle(x, y, radius, paint);
            // Steps one diameter plus one gap to the next centre.
            x += radius * 2 + gap;
        }
    }
}
