/*
 * Resizes an activity's first content child to the window's visible height on every global layout
 * pass, so the content shrinks when the soft keyboard covers part of the window. attachTo must run
 * after the content view is set, because child 0 of android.R.id.content is read at once. The
 * instance is referenced only by the layout listener it registers, so it lives as long as that
 * view tree observer. lastVisibleHeight stops repeated layout passes from re-applying the same
 * height.
 */
package com.soldalin.mpa.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.zhy.autolayout.config.AutoLayoutConifg;
import com.zhy.autolayout.utils.ScreenUtils;

/**
 * 根据窗口可见区域高度调整内容视图高度，使输入法弹出时布局正常
 */
public class SoftInputAdjuster {
    private View contentView;
    private int lastVisibleHeight;
    private int navigationBarHeight = -1;
    private FrameLayout.LayoutParams contentLayoutParams;

    private SoftInputAdjuster(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        navigationBarHeight = ScreenUtils.getStatusBarHeight(activity);
        ViewTreeObserver viewTreeObserver = contentView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });

        // Read after registering the listener; the listener only fires on a later layout pass, so
        // the field is set by then.
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void attachTo(Activity activity) {
        new SoftInputAdjuster(activity);
    }

    private int computeVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        int h = r.bottom - r.top;
        // When the visible frame equals AutoLayoutConifg.getInstance().getScreenHeight(), navigationBarHeight is subtracted.
        if (h == AutoLayoutConifg.getInstance().getScreenHeight()) {
            h = h - navigationBarHeight;
        }
        return h;
    }

    private void adjustContentHeight() {
        int visibleHeight = computeVisibleHeight();
        int screenHeight = AutoLayoutConifg.getInstance().getScreenHeight();
        // Skipping unchanged heights stops the requestLayout below from triggering endless
        // adjustments.
        if (visibleHeight != lastVisibleHeight) {
            // Both branches give visibleHeight + navigationBarHeight. With screenHeight 1920,
            // navigationBarHeight 60 and visibleHeight 1000, the height becomes 1060.
            if (visibleHeight + navigationBarHeight != screenHeight) {
                contentLayoutParams.height = visibleHeight + navigationBarHeight;
            } else {
                contentLayoutParams.height = screenHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }
}
