/*
 * Runs a repeating Runnable on a main-thread Handler that moves the pager one page forward each
 * interval while autoScroll is true. At the last page it jumps to page 0 only when cycling, and
 * otherwise stays there while the Runnable keeps repeating. Touch handling can stop the timer on a
 * press and restart it on release. Detaching from the window removes the pending Runnable.
 * slideBorderMode is only stored and returned here.
 */
package com.soldalin.mpa.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that moves to the next page every interval ms while auto scroll runs, looping back
 * to the first page when cycling, and pausing while touched if asked to.
 */
public class AutoScrollViewPager extends ViewPager {
    public static final int SLIDE_BORDER_MODE_NONE = 0;
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

    /**
     * The main looper is used so that page changes run on the UI thread whichever thread creates
     * the view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 1500;
    private boolean cycle = true;
    private boolean stopScrollWhenTouch = true;
    private boolean borderAnimation = true;
    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
    private boolean autoScroll;
    private boolean stoppedByTouch;

    private final Runnable scroller = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // The next run is posted only while auto scroll is on, so stopAutoScroll ends the
            // chain even when this run is already executing.
            if (autoScroll) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Any pending run is removed first, so repeated starts don't stack timers that would
        // scroll faster than interval.
        handler.removeCallbacks(scroller);
        handler.postDelayed(scroller, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scroller);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With no adapter or a single page there is nothing to move to, but the timer keeps
        // running.
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        // For 5 pages, moving on from page 4 gives next 5, which goes back to page 0 when cycling;
        // without cycling nothing happens.
        if (next >= count) {
            if (cycle) {
                setCurrentItem(0, borderAnimation);
            }
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            // stoppedByTouch records that the press stopped the scrolling, so the release restarts
            // only scrolling this view itself stopped.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && autoScroll) {
                stoppedByTouch = true;
                stopAutoScroll();
            } else if ((ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) && stoppedByTouch) {
                stoppedByTouch = false;
                startAutoScroll();
            }
        }
        // Events are always passed on, so paging by hand still works.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // This removes the pending run but leaves autoScroll set, so calling startAutoScroll again
        // resumes it.
        handler.removeCallbacks(scroller);
        super.onDetachedFromWindow();
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    public void setBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public int getSlideBorderMode() {
        return slideBorderMode;
    }
}
