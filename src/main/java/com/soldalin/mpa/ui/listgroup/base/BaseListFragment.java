/*
 * Adds the list part to a fragment the same way BaseListActivity does. onContentViewCreated
 * creates a ListController in the container found from the hooks, and the presenter's ListHost
 * callbacks go through to it. Here createAdapter must be implemented, two loading-provider hooks
 * are tried in turn, and an empty-state image can be given. Each loaded page reaches three
 * callbacks, and onViewCreated announces the initial load on the provider.
 */
package com.soldalin.mpa.ui.listgroup.base;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.mpa.params.exception.ApiException;
import com.soldalin.mpa.ui.base.BaseFragment;
import com.soldalin.mpa.ui.listgroup.ListConfig;
import com.soldalin.mpa.ui.loading.LoadingLayoutProvider;

import java.util.List;

/**
 * A fragment showing the paged list of its BaseListPresent in the container its layout names.
 */
public abstract class BaseListFragment<T, P extends BaseListPresent<T, ?>> extends BaseFragment<P> implements ListHost<T> {
    private ListController<T> list;
    private LoadingLayoutProvider loadingProvider;

    @Override
    protected void onContentViewCreated(Bundle savedInstanceState, View contentView) {
        super.onContentViewCreated(savedInstanceState, contentView);
        ListConfig config = new ListConfig();
        int containerId = getContainerId(config);
        // configureList is the fallback when getContainerId returns 0; if both return 0, the
        // content view itself is the container.
        if (containerId == 0) containerId = configureList(config);
        int emptyImage = getEmptyImageRes(config);
        loadingProvider = createLoadingState();
        // createLoadingState is preferred, then createLoadingHelper, then an empty provider, so
        // loadingProvider is non-null once this method has run.
        if (loadingProvider == null) loadingProvider = createLoadingHelper();
        if (loadingProvider == null) loadingProvider = new LoadingLayoutProvider() {
        };
        list = new ListController<>(getContext(), ListController.findContainer(contentView, containerId), config,
                getPresenter(), loadingProvider, emptyImage, new ListController.Hooks<T>() {
            @Override
            public void setupRecyclerView(RecyclerView recyclerView) {
                setupLayoutManager(recyclerView);
                // Both hooks run after the controller has set a LinearLayoutManager, so either one
                // may replace it.
                initRecyclerView(recyclerView);
            }

            @Override
            public RecyclerView.Adapter createListAdapter(RecyclerView recyclerView, List<T> items) {
                return createAdapter(recyclerView, items);
            }

            @Override
            public void onPageLoaded(boolean firstPage, List<T> page) {
                // Each page goes to onLoadData, then onDataLoaded, then onLoadFinished; firstPage
                // reaches the first two as clear and isFresh.
                onLoadData(firstPage, page);
                onDataLoaded(firstPage, page);
                onLoadFinished();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the provider set in onContentViewCreated, so that method must run before
        // onViewCreated.
        loadingProvider.onLoad(true);
    }

    // ---- hooks ----

    public int getContainerId(ListConfig config) {
        return 0;
    }

    public int configureList(ListConfig config) {
        return 0;
    }

    public int getEmptyImageRes(ListConfig config) {
        return 0;
    }

    public abstract RecyclerView.Adapter createAdapter(RecyclerView recyclerView, List<T> items);

    public LoadingLayoutProvider createLoadingState() {
        return null;
    }

    public LoadingLayoutProvider createLoadingHelper() {
        return null;
    }

    public void setupLayoutManager(RecyclerView recyclerView) {
    }

    public void initRecyclerView(RecyclerView recyclerView) {
    }

    public void onLoadData(boolean clear, List<T> page) {
    }

    public void onDataLoaded(boolean isFresh, List<T> page) {
    }

    protected void onLoadFinished() {
    }

    // ---- list ----

    public void refresh(boolean showLoading) {
        if (list != null) {
            list.refresh(showLoading);
        }
    }

    public void refreshData(boolean showLoading) {
        refresh(showLoading);
    }

    public void reload() {
        // Reloads from page one without the loading state.
        refresh(false);
    }

    public void notifyDataChanged() {
        if (list != null) {
            list.notifyDataChanged();
        }
    }

    public void moveToPosition(int position) {
        if (list != null) {
            // The position indexes the presenter's list; the controller adds any header count
            // before scrolling.
            list.moveToPosition(position);
        }
    }

    public void updateItems(int start, int count) {
        if (list != null) {
            // Only notifies the adapter; the presenter's list is not touched.
            list.onItemsChanged(start, count);
        }
    }

    public RecyclerView getRecyclerView() {
        return list == null ? null : list.recyclerView;
    }

    public RecyclerView.Adapter getAdapter() {
        // The adapter from createAdapter, which may be a HeaderAndFooterWrapper; null before the
        // controller exists.
        return list == null ? null : list.adapter;
    }

    // ---- ListHost ----

    @Override
    public void onListLoadStarted(boolean firstPage, boolean showLoading) {
        if (list != null) list.onLoadStarted(firstPage, showLoading);
    }

    @Override
    public void onListPageLoaded(boolean firstPage, List<T> page, boolean hasMore) {
        if (list != null) list.onPageLoaded(firstPage, page);
    }

    @Override
    public void onListPageError(boolean firstPage, ApiException error) {
        if (list != null) list.onPageError(firstPage, error);
    }

    @Override
    public void onListItemsRemoved(int start, int count) {
        if (list != null) list.onItemsRemoved(start, count);
    }

    @Override
    public void onListItemsChanged(int start, int count) {
        if (list != null) list.onItemsChanged(start, count);
    }
}
