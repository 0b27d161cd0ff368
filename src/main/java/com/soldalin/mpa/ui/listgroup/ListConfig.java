package com.soldalin.mpa.ui.listgroup;

/**
 * How a list screen pages: pull to refresh and load more at the end, both on by default.
 */
public class ListConfig {
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;

    public ListConfig setRefreshAndLoadMore(boolean refresh, boolean loadMore) {
        this.refreshEnabled = refresh;
        this.loadMoreEnabled = loadMore;
        return this;
    }

    public ListConfig setPullEnabled(boolean refresh, boolean loadMore) {
        return setRefreshAndLoadMore(refresh, loadMore);
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }
}
