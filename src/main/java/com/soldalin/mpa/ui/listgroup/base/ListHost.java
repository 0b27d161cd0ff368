/*
 * Callbacks a list presenter makes on its screen: a load starting, a page arriving with a flag for
 * more pages, a page failing, and item ranges removed or changed in place.
 */
package com.soldalin.mpa.ui.listgroup.base;

import com.soldalin.mpa.params.exception.ApiException;

import java.util.List;

/**
 * What a BaseListPresent tells its list screen (BaseListFragment, BaseListActivity).
 */
public interface ListHost<T> {
    void onListLoadStarted(boolean firstPage, boolean showLoading);

    void onListPageLoaded(boolean firstPage, List<T> page, boolean hasMore);

    void onListPageError(boolean firstPage, ApiException error);

    void onListItemsRemoved(int start, int count);

    void onListItemsChanged(int start, int count);
}
