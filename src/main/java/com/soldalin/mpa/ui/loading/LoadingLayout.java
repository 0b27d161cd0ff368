/*
 * FrameLayout that stacks a content view under a loading view, an error view with a retry line and
 * a lazily built empty view, and through showState makes one of them visible and the rest GONE.
 * Wrapping a target takes the target's slot and layout params in its parent, so the screen layout
 * needs no extra container. Taps on the error and empty views call retry, which asks the provider
 * to reload when one is set and the RetryListener otherwise. The LoadingViewListener methods map
 * onto the same show calls.
 */
package com.soldalin.mpa.ui.loading;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldalin.mpa.params.exception.ApiException;

/**
 * Puts a loading, an empty and an error-with-retry view over a content view and shows one of the
 * four. The content view keeps its place: the layout takes it in its parent.
 */
public class LoadingLayout extends FrameLayout implements LoadingViewListener {
    static final String TEXT_LOADING = "\u52a0\u8f7d\u4e2d\u2026";
    static final String TEXT_EMPTY = "\u6682\u65e0\u6570\u636e";
    static final String TEXT_ERROR = "\u52a0\u8f7d\u5931\u8d25";
    static final String TEXT_RETRY = "\u70b9\u51fb\u91cd\u8bd5";

    private View contentView;
    private final LinearLayout loadingView;
    private final TextView loadingText;
    private View emptyView;
    private final LinearLayout errorView;
    private final TextView errorText;
    private RetryListener retryListener;
    private LoadingLayoutProvider provider;
    private String emptyMessage;
    private int emptyImage;

    public LoadingLayout(Context context) {
        super(context);
        Context c = context;
        loadingView = new LinearLayout(c);
        loadingView.setOrientation(LinearLayout.VERTICAL);
        loadingView.setGravity(Gravity.CENTER);
        // Overlay views are clickable so taps on them do not reach the content beneath.
        loadingView.setClickable(true);
        loadingView.addView(new ProgressBar(c));
        loadingText = newText(c);
        loadingText.setText(TEXT_LOADING);
        loadingView.addView(loadingText);
        addView(loadingView, new LayoutParams(-1, -1));

        errorView = new LinearLayout(c);
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        errorView.setClickable(true);
        errorText = newText(c);
        errorView.addView(errorText);
        TextView retry = newText(c);
        retry.setText(TEXT_RETRY);
        retry.setTextColor(0xFF0B95FE);
        int pad = dp(12);
        retry.setPadding(pad, pad, pad, pad);
        errorView.addView(retry);
        // The whole error view answers the tap, not only the retry line.
        errorView.setOnClickListener(v -> retry());
        addView(errorView, new LayoutParams(-1, -1));
        // Starts with loading and error hidden; content added afterwards keeps its own visibility,
        // so a wrapped target stays shown until a show call changes it.
        showState(null);
    }

    /** Wraps target in its parent; retries go to listener. */
    public LoadingLayout(View target, RetryListener listener) {
        this(target.getContext());
        this.retryListener = listener;
        setContentView(target);
    }

    public void setContentView(View target) {
        // The previous content is detached first; with a null target there is no content, and
        // showContent then hides every child.
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = target;
        if (target == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        // The layout takes the target's index and LayoutParams in the parent, so sibling order and
        // sizing stay as they were; a target with no parent is just placed inside.
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeViewAt(index);
            setId(View.NO_ID);
            parent.addView(this, index, params);
        }
        // Index 0 keeps the content below the loading, error and empty views in drawing order.
        addView(target, 0, new LayoutParams(-1, -1));
    }

    public View getContentView() {
        return contentView;
    }

    public void setRetryListener(RetryListener listener) {
        this.retryListener = listener;
    }

    public void setProvider(LoadingLayoutProvider provider) {
        this.provider = provider;
        // Drops the built empty view so the next showEmpty rebuilds it from the new settings;
        // setEmpty does the same.
        if (emptyView != null) {
            removeView(emptyView);
            emptyView = null;
        }
    }

    public void setEmpty(String message, int imageRes) {
        this.emptyMessage = message;
        this.emptyImage = imageRes;
        if (emptyView != null) {
            removeView(emptyView);
            emptyView = null;
        }
    }

    private void retry() {
        // The provider wins over the listener; with neither set the tap does nothing.
        if (provider != null) {
            provider.onReload();
        } else if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String text) {
        loadingText.setText(TextUtils.isEmpty(text) ? TEXT_LOADING : text);
        showState(loadingView);
    }

    public void showContent() {
        showState(contentView);
    }

    public void showSuccess() {
        showContent();
    }

    public void hideLoading() {
        showContent();
    }

    public void showEmpty() {
        showState(getEmptyView());
    }

    public void showError(ApiException error) {
        // A null error or an empty message falls back to the default error text.
        showError(error == null ? null : error.message);
    }

    public void showError(String message) {
        errorText.setText(TextUtils.isEmpty(message) ? TEXT_ERROR : message);
        showState(errorView);
    }

    @Override
    public void showLoadingPage() {
        showLoading();
    }

    @Override
    public void showLoadingContent() {
        showContent();
    }

    @Override
    public void showLoadingEmpty() {
        showEmpty();
    }

    @Override
    public void showLoadingRetry(ApiException throwable) {
        showError(throwable);
    }

    public boolean isShowingContent() {
        // True only while the content is the visible child as showState sets it, and false when
        // there is no content view.
        return contentView != null && contentView.getVisibility() == VISIBLE;
    }

    private View getEmptyView() {
        if (emptyView == null) {
            Context c = getContext();
            // A provider with a non-zero layout id replaces the built empty view with its own
            // inflated layout.
            if (provider != null && provider.getLayoutId() != 0) {
                emptyView = LayoutInflater.from(c).inflate(provider.getLayoutId(), this, false);
                provider.bindView(emptyView);
            } else {
                LinearLayout empty = new LinearLayout(c);
                empty.setOrientation(LinearLayout.VERTICAL);
                empty.setGravity(Gravity.CENTER);
                // Values from setEmpty win; when unset (image 0, message null) the provider's
                // scene supplies them, the DEFAULT scene giving no message, and the built-in text
                // is the last fallback.
                int image = emptyImage;
                String message = emptyMessage;
                if (provider != null) {
                    Scene scene = provider.getScene();
                    if (image == 0) {
                        image = Scene.getEmptyDrawable(scene);
                    }
                    if (message == null && scene != Scene.DEFAULT) {
                        message = string(Scene.getEmptyString(scene));
                    }
                }
                if (image != 0) {
                    ImageView imageView = new ImageView(c);
                    try {
                        imageView.setImageResource(image);
                        empty.addView(imageView);
                    } catch (RuntimeException ignored) {
                        // an image the resources lack leaves the text alone
                    }
                }
                TextView text = newText(c);
                text.setText(message == null ? TEXT_EMPTY : message);
                empty.addView(text);
                emptyView = empty;
                if (provider != null) {
                    provider.bindView(emptyView);
                }
            }
            // Either kind of empty view is made clickable and retries on tap, and is added last,
            // so it sits on top of the other states.
            emptyView.setClickable(true);
            emptyView.setOnClickListener(v -> retry());
            addView(emptyView, new LayoutParams(-1, -1));
        }
        return emptyView;
    }

    /**
     * Returns null for an id that cannot be resolved, so the message falls back to the built-in
     * text.
     */
    private String string(int res) {
        try {
            return getContext().getString(res);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void showState(View shown) {
        // Every child is compared, so any extra child is hidden too, and a null argument hides all
        // of them.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == shown ? VISIBLE : GONE);
        }
    }

    private TextView newText(Context c) {
        TextView text = new TextView(c);
        text.setTextColor(0xFF999999);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(Color.TRANSPARENT);
        int pad = dp(8);
        text.setPadding(pad, pad, pad, pad);
        return text;
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 12 dp at density 2.5 gives 30 + 0.5, truncated to 30.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
