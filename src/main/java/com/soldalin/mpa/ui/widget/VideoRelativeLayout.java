package com.soldalin.mpa.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The preview's video container. It keeps its children at the video's aspect ratio, centred in the
 * space it is given (by padding), and remembers whether the preview is in in-place full screen.
 */
public class VideoRelativeLayout extends RelativeLayout {
    private float videoWidth;
    private float videoHeight;
    private boolean fullScreen;

    public VideoRelativeLayout(Context context) {
        super(context);
    }

    public VideoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Full screen takes the space the hidden editor leaves; the video keeps its aspect within it.
     */
    public void setParentSize(boolean fullScreen) {
        this.fullScreen = fullScreen;
        requestLayout();
    }

    public void setVideoSize(float width, float height) {
        this.videoWidth = width;
        this.videoHeight = height;
        requestLayout();
    }

    /**
     * The scale from the video's own size to the size it is shown at here: this view's size once
     * laid out, else the screen's.
     */
    public float computeRatio(Context context, float width, float height) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float availWidth = getWidth() > 0 ? getWidth() : metrics.widthPixels;
        float availHeight = getHeight() > 0 ? getHeight() : metrics.heightPixels;
        if (width <= 0 || height <= 0) return 1f;
        return Math.min(availWidth / width, availHeight / height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            float scale = Math.min(width / videoWidth, height / videoHeight);
            int padX = Math.max(0, (int) ((width - videoWidth * scale) / 2));
            int padY = Math.max(0, (int) ((height - videoHeight * scale) / 2));
            if (padX != getPaddingLeft() || padY != getPaddingTop()) {
                setPadding(padX, padY, padX, padY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
