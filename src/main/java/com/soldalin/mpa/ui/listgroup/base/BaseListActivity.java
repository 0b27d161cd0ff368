/*
 * Adds the list part to an activity on top of its BaseListPresent. onContentViewCreated creates a
 * ListController in the container that the subclass hooks name, and the ListHost callbacks the
 * presenter makes are forwarded to it. The subclass supplies the adapter, layout manager and
 * loading view through hook methods whose defaults let the controller fall back. Until the
 * controller exists, loadData and every forwarding call do nothing.
 */
package com.soldalin.mpa.ui.listgroup.base;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.mpa.params.exception.ApiException;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.listgroup.ListConfig;
import com.soldalin.mpa.ui.loading.LoadingLayoutProvider;

import java.util.List;

/**
 * An activity showing the paged list of its BaseListPresent in the container its layout names.
 */
public abstract class BaseListActivity<T, P extends BaseListPresent<T, ?>> extends BaseActivity<P> implements ListHost<T> {
    private ListController<T> list;
    private LoadingLayoutProvider loadingProvider;

    @Override
    protected void onContentViewCreated(Bundle savedInstanceState, View contentView) {
        super.onContentViewCreated(savedInstanceState, contentView);
        ListConfig config = new ListConfig();
        // getContentViewId is asked first, and only a zero result falls back to
        // getListLayoutViewId. Zero from both puts the list in the content view itself.
        int containerId = getContentViewId(config);
        if (containerId == 0) containerId = getListLayoutViewId(config);
        loadingProvider = createLoadingView();
        // An empty provider stands in when the subclass supplies none, so the controller always
        // gets one.
        if (loadingProvider == null) loadingProvider = new LoadingLayoutProvider() {
        };
        // This activity serves as the Context, and the empty-state image is 0 here.
        list = new ListController<>(this, ListController.findContainer(contentView, containerId), config,
                getPresenter(), loadingProvider, 0, new ListController.Hooks<T>() {
            @Override
            public void setupRecyclerView(RecyclerView recyclerView) {
                setupLayoutManager(recyclerView);
            }

            @Override
            public RecyclerView.Adapter createListAdapter(RecyclerView recyclerView, List<T> items) {
                RecyclerView.Adapter adapter = createAdapter(recyclerView, items);
                // createAdapter wins; getListAdapter is consulted only when it returns null.
                return adapter != null ? adapter : getListAdapter(recyclerView, items);
            }

            @Override
            public void onPageLoaded(boolean firstPage, List<T> page) {
                onLoadData(firstPage, page);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The provider is set only if onContentViewCreated has already run; only then is
        // onLoad(true) called.
        if (loadingProvider != null) {
            loadingProvider.onLoad(true);
        }
    }

    // ---- hooks ----

    public int getContentViewId(ListConfig config) {
        return 0;
    }

    public int getListLayoutViewId(ListConfig config) {
        return 0;
    }

    public RecyclerView.Adapter createAdapter(RecyclerView recyclerView, List<T> items) {
        return null;
    }

    public RecyclerView.Adapter getListAdapter(RecyclerView recyclerView, List<T> items) {
        return null;
    }

    public LoadingLayoutProvider createLoadingView() {
        return null;
    }

    public void setupLayoutManager(RecyclerView recyclerView) {
    }

    /**
     * Called after a page has entered the presenter's list and the adapter was notified; clear is
     * true for the first page.
     */
    public void onLoadData(boolean clear, List<T> page) {
    }

    // ---- list ----

    /** Loads the list again from its first page. */
    public void loadData(boolean showLoading) {
        if (list != null) {
            list.refresh(showLoading);
        }
    }

    public void refresh(boolean showLoading) {
        loadData(showLoading);
    }

    public RecyclerView getRecyclerView() {
        return list == null ? null : list.recyclerView;
    }

    // ---- ListHost ----

    @Override
    public void onListLoadStarted(boolean firstPage, boolean showLoading) {
        if (list != null) list.onLoadStarted(firstPage, showLoading);
    }

    @Override
    public void onListPageLoaded(boolean firstPage, List<T> page, boolean hasMore) {
        // hasMore is not passed on, because the controller reads it from the presenter when
        // deciding whether to load more.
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
