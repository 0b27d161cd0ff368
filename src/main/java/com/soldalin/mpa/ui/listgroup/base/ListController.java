/*
 * Builds and drives a paged list. The constructor nests a RecyclerView in a SwipeRefreshLayout
 * inside the container, wraps it in a LoadingLayout, and installs the hook-made adapter over the
 * presenter's own list. Pulls, retries and the provider's loader call refresh for page one, and
 * scrolling to the end asks for the next page. The host forwards the presenter's results to
 * onLoadStarted, onPageLoaded and onPageError, which update the adapter, spinner and state.
 */
package com.soldalin.mpa.ui.listgroup.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.soldalin.mpa.params.exception.ApiException;
import com.soldalin.mpa.ui.listgroup.ListConfig;
import com.soldalin.mpa.ui.listgroup.wrapper.HeaderAndFooterWrapper;
import com.soldalin.mpa.ui.loading.LoadingLayout;
import com.soldalin.mpa.ui.loading.LoadingLayoutProvider;
import com.soldalin.mpa.util.ToastUtil;

import java.util.List;

/**
 * The list part of BaseListFragment and BaseListActivity: a RecyclerView under pull to refresh,
 * inside a LoadingLayout, placed in the screen's container. It pages through the presenter and
 * keeps the adapter and the loading, empty and error states in step with it.
 */
class ListController<T> {

    interface Hooks<T> {
        void setupRecyclerView(RecyclerView recyclerView);

        RecyclerView.Adapter createListAdapter(RecyclerView recyclerView, List<T> items);

        void onPageLoaded(boolean firstPage, List<T> page);
    }

    private final ListConfig config;
    private final BaseListPresent<T, ?> presenter;
    private final Hooks<T> hooks;
    final RecyclerView recyclerView;
    final SwipeRefreshLayout refreshLayout;
    final LoadingLayout loadingLayout;
    RecyclerView.Adapter adapter;

    ListController(Context context, ViewGroup container, ListConfig config, BaseListPresent<T, ?> presenter,
                   LoadingLayoutProvider provider, int emptyImage, Hooks<T> hooks) {
        this.config = config;
        this.presenter = presenter;
        this.hooks = hooks;
        recyclerView = new RecyclerView(context);
        // Set before setupRecyclerView so a hook can replace it.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(-1, -1));
        refreshLayout.setEnabled(config.isRefreshEnabled());
        // A pull reloads page one without the loading state.
        refreshLayout.setOnRefreshListener(() -> refresh(false));
        container.addView(refreshLayout, new FrameLayout.LayoutParams(-1, -1));
        loadingLayout = new LoadingLayout(refreshLayout, () -> refresh(true));
        provider.setLoader(() -> refresh(true));
        loadingLayout.setProvider(provider);
        loadingLayout.setEmpty(null, emptyImage);

        hooks.setupRecyclerView(recyclerView);
        // The adapter gets the presenter's own list, so the presenter's changes show after a
        // notify.
        adapter = hooks.createListAdapter(recyclerView, presenter.getDataList());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    private void checkLoadMore() {
        // No request is made when paging is off, a load is running, the last page came back empty,
        // or nothing is loaded yet (the first page comes from refresh).
        if (!config.isLoadMoreEnabled() || presenter.isLoading() || !presenter.hasMore()
                || presenter.getDataList().isEmpty()) {
            return;
        }
        // The list is at its end only when it can scroll neither further down nor further right; a
        // short list that fits on screen is at its end at once.
        boolean atEnd = !recyclerView.canScrollVertically(1) && !recyclerView.canScrollHorizontally(1);
        if (atEnd) {
            presenter.loadMore();
        }
    }

    void refresh(boolean showLoading) {
        // The loading state shows only when nothing is displayed yet, so a refresh over existing
        // items keeps them visible.
        if (showLoading && presenter.getDataList().isEmpty()) {
            loadingLayout.showLoading();
        }
        presenter.refreshList(showLoading);
    }

    void onLoadStarted(boolean firstPage, boolean showLoading) {
        if (firstPage && showLoading && presenter.getDataList().isEmpty()) {
            loadingLayout.showLoading();
        }
    }

    void onPageLoaded(boolean firstPage, List<T> page) {
        refreshLayout.setRefreshing(false);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        showState();
        hooks.onPageLoaded(firstPage, page);
        if (config.isLoadMoreEnabled()) {
            // Posted so the check runs after layout. If the new page still does not fill the
            // screen, the next page is requested, and this repeats until the list scrolls or a
            // page comes back empty.
            recyclerView.post(this::checkLoadMore);
        }
    }

    void onPageError(boolean firstPage, ApiException error) {
        refreshLayout.setRefreshing(false);
        // With nothing to show, the error replaces the list; otherwise only a toast appears, and
        // only if the error has a message.
        if (presenter.getDataList().isEmpty()) {
            loadingLayout.showError(error);
        } else if (error != null && error.message != null) {
            ToastUtil.showApiError(error);
        }
    }

    void onItemsRemoved(int start, int count) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        showState();
    }

    void onItemsChanged(int start, int count) {
        if (adapter != null) {
            // Shifted past the header rows; for example, item 0 with two headers is adapter
            // position 2.
            adapter.notifyItemRangeChanged(start + headers(), count);
        }
    }

    void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        showState();
    }

    void moveToPosition(int position) {
        recyclerView.scrollToPosition(position + headers());
    }

    private int headers() {
        // Headers count only when the adapter is a HeaderAndFooterWrapper; otherwise list and
        // adapter positions match.
        return adapter instanceof HeaderAndFooterWrapper ? ((HeaderAndFooterWrapper<?>) adapter).getHeadersCount() : 0;
    }

    private void showState() {
        if (presenter.getDataList().isEmpty()) {
            loadingLayout.showEmpty();
        } else {
            loadingLayout.showContent();
        }
    }

    static ViewGroup findContainer(View contentView, int containerId) {
        // Id 0 means the content view itself is the container.
        View container = containerId != 0 ? contentView.findViewById(containerId) : contentView;
        if (container instanceof ViewGroup) {
            return (ViewGroup) container;
        }
        throw new IllegalStateException("The list container " + containerId + " is not a ViewGroup");
    }
}
