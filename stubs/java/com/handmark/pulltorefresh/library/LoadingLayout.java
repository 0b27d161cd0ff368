// Stand-in for Android-PullToRefresh's loading layout: a text line shown while pulling and refreshing.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Only a plain centred text line here; the library's loading layout also holds an arrow or image
 * and a progress spinner.
 */
class LoadingLayout extends TextView implements ILoadingLayout {

    private CharSequence pullLabel;
    private CharSequence refreshingLabel;
    private CharSequence releaseLabel;

    LoadingLayout(Context context, boolean start) {
        super(context);
        setGravity(Gravity.CENTER);
        pullLabel = start ? "Pull to refresh..." : "Pull to load more...";
        refreshingLabel = "Loading...";
        releaseLabel = "Release to refresh...";
        pullToRefresh();
    }

    void pullToRefresh() {
        setText(pullLabel);
    }

    void releaseToRefresh() {
        setText(releaseLabel);
    }

    void refreshing() {
        setText(refreshingLabel);
    }

    void setShownHeight(int height) {
        android.view.ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && lp.height != height) {
            lp.height = height;
            setLayoutParams(lp);
        }
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
        pullToRefresh();
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
    }
}
