/*
 * Keeps an open or closed flag that vertical drags on the panel switch: an upward drag past a 16
 * dp slop opens it and a downward one closes it. onInterceptTouchEvent takes the gesture from
 * children once a move passes the slop, and onTouchEvent decides the outcome on release. setOpen
 * reports to the listener only on a real change. No offset or animation is applied here; only the
 * flag changes and is reported.
 */
package com.soldalin.mpa.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A bottom panel that is pulled up to open and pushed down to close; reports each change.
 */
public class SlideLayout extends FrameLayout {

    public interface SlideListener {
        void onSlide(boolean open);
    }

    private SlideListener listener;
    private boolean open;
    /**
     * Y of the last ACTION_DOWN, written by both touch handlers and read on move and on release.
     */
    private float downY;

    public SlideLayout(Context context) {
        super(context);
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        // Setting the current state again does nothing, so repeated drags in one direction report
        // once.
        if (this.open != open) {
            this.open = open;
            if (listener != null) {
                listener.onSlide(open);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Only vertical distance counts. At density 2 the slop is 32 px, so a 40 px move
            // steals the gesture and a 20 px one leaves it to the child.
            return Math.abs(ev.getY() - downY) > 16 * getResources().getDisplayMetrics().density;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            // Claiming the down event keeps the rest of the gesture coming here when no child
            // takes it.
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            float slop = 16 * getResources().getDisplayMetrics().density;
            // A negative dy means the finger moved up. A drag within ±slop, such as -10 px at
            // density 2, leaves the state unchanged.
            if (dy < -slop) {
                setOpen(true);
            } else if (dy > slop) {
                setOpen(false);
            }
        }
        return true;
    }
}
