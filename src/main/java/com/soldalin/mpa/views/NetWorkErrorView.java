/*
 * Builds a centred retry layout in code the first time it is asked for, and caches it so that
 * every later call returns the same View. A tap anywhere on the layout calls up to three hooks in
 * a fixed order: the View click listener, the retry listener, then the removal callback. Each of
 * the paired setter names writes the same field.
 */
package com.soldalin.mpa.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The "network unavailable, tap to retry" view of the older screens. A tap runs the retry
 * listeners, then tells the callback the error view may go.
 */
public class NetWorkErrorView {

    public interface OnRetryListener {
        void onRetry();
    }

    public interface ClickCallback {
        void onRemoveError();
    }

    private final Context context;
    private View view;
    private OnRetryListener retryListener;
    private View.OnClickListener clickListener;
    private ClickCallback callback;

    public NetWorkErrorView(Context context) {
        this.context = context;
    }

    public View getView() {
        if (view == null) {
            // The density converts the 12 dp padding into pixels, e.g. 12 × 3 = 36 px.
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            // -1 is MATCH_PARENT, so the layout fills its parent on both axes.
            layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            TextView message = new TextView(context);
            message.setText("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            message.setTextColor(0xFF999999);
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            layout.addView(message);
            TextView retry = new TextView(context);
            retry.setText("\u70b9\u51fb\u91cd\u8bd5");
            retry.setTextColor(0xFF0B95FE);
            retry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int pad = (int) (12 * density);
            retry.setPadding(pad, pad, pad, pad);
            layout.addView(retry);
            // The listener sits on the whole layout, not on the retry text alone.
            layout.setOnClickListener(this::onRetryClick);
            view = layout;
        }
        return view;
    }

    public View createView() {
        return getView();
    }

    /**
     * Each hook is skipped when unset, and the callback runs last, so it comes after the retry has
     * begun.
     */
    private void onRetryClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        if (retryListener != null) {
            retryListener.onRetry();
        }
        if (callback != null) {
            callback.onRemoveError();
        }
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.retryListener = listener;
    }

    public void setOnReloadListener(OnRetryListener listener) {
        setOnRetryListener(listener);
    }

    public void setRetryListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        setRetryListener(listener);
    }

    public void setCallback(ClickCallback callback) {
        this.callback = callback;
    }
}
