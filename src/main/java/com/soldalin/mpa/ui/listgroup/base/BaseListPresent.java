package com.soldalin.mpa.ui.listgroup.base;

import com.soldalin.mpa.model.ListData;
import com.soldalin.mpa.model.Response;
import com.soldalin.mpa.params.exception.ApiException;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.ui.base.BasePresent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

/**
 * Presenter of a paged list: keeps the items, asks the subclass's page loader (loadPage and its
 * other names) for page after page and tells the list screen what changed.
 */
public abstract class BaseListPresent<T, V> extends BasePresent<V> {
    public static final int FIRST_PAGE = 1;

    /** The repository, set by ListPresentInjector; the subclasses read it under these names. */
    protected ApiRepository dataRepository;
    protected ApiRepository repository;
    protected ApiRepository api;
    protected ApiRepository albumApi;
    protected ApiRepository albumRepository;

    private final List<T> dataList = new ArrayList<>();
    private int page = FIRST_PAGE;
    private int loadingPage = FIRST_PAGE;
    private boolean hasMore = true;
    private boolean loading;
    private Subscription loadSubscription;

    void setRepository(ApiRepository repo) {
        dataRepository = repo;
        repository = repo;
        api = repo;
        albumApi = repo;
        albumRepository = repo;
    }

    // ---- the page loader, under each name a subclass uses ----

    public Observable<Response<ListData<T>>> loadPage(int page) {
        return null;
    }

    public Observable<Response<ListData<T>>> requestMessages(int page) {
        return null;
    }

    public Observable<Response<ListData<T>>> loadMusicPage(int page) {
        return null;
    }

    public Observable<Response<ListData<T>>> fetchPage(int page) {
        return null;
    }

    public Observable<Response<ListData<T>>> loadThemes(int page) {
        return null;
    }

    private Observable<Response<ListData<T>>> pageSource(int page) {
        Observable<Response<ListData<T>>> source = loadPage(page);
        if (source == null) source = requestMessages(page);
        if (source == null) source = loadMusicPage(page);
        if (source == null) source = fetchPage(page);
        if (source == null) source = loadThemes(page);
        return source;
    }

    // ---- paging ----

    /** True while the first page is asked for. */
    public boolean isFirstPage() {
        return loadingPage == FIRST_PAGE;
    }

    public int getPage() {
        return page;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public boolean isLoading() {
        return loading;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public List<T> getItems() {
        return dataList;
    }

    public List<T> getList() {
        return dataList;
    }

    /** Loads the first page again; showLoading puts the list in its loading state meanwhile. */
    public void refreshList(boolean showLoading) {
        load(FIRST_PAGE, showLoading);
    }

    /** Loads the page after the last one loaded. */
    public void loadMore() {
        if (!loading && hasMore) {
            load(page + 1, false);
        }
    }

    @SuppressWarnings("unchecked")
    private void load(int pageToLoad, boolean showLoading) {
        if (loadSubscription != null) {
            remove(loadSubscription);
            loadSubscription.unsubscribe();
        }
        loadingPage = pageToLoad;
        loading = true;
        V view = getView();
        if (view instanceof ListHost) {
            ((ListHost<T>) view).onListLoadStarted(pageToLoad == FIRST_PAGE, showLoading);
        }
        Observable<Response<ListData<T>>> source = pageSource(pageToLoad);
        if (source == null) {
            source = Observable.error(new ApiException(-1, null));
        }
        loadSubscription = source
                .compose(this.<Response<ListData<T>>>deliverFirst())
                .subscribe(split((v, response) -> onPageResult(v, pageToLoad, response),
                        (v, error) -> onPageError(v, pageToLoad, error)));
        add(loadSubscription);
    }

    @SuppressWarnings("unchecked")
    private void onPageResult(V view, int loadedPage, Response<ListData<T>> response) {
        if (response == null || !response.isSuccess()) {
            onPageError(view, loadedPage, new ApiException(response == null ? -1 : response.code, response == null ? null : response.msg));
            return;
        }
        loading = false;
        List<T> items = response.data == null || response.data.list == null ? new ArrayList<>() : response.data.list;
        boolean first = loadedPage == FIRST_PAGE;
        if (first) {
            dataList.clear();
        }
        dataList.addAll(items);
        page = loadedPage;
        hasMore = !items.isEmpty();
        loadingPage = page + 1;
        if (view instanceof ListHost) {
            ((ListHost<T>) view).onListPageLoaded(first, items, hasMore);
        }
    }

    @SuppressWarnings("unchecked")
    private void onPageError(V view, int loadedPage, ApiException error) {
        loading = false;
        loadingPage = page + 1;
        if (view instanceof ListHost) {
            ((ListHost<T>) view).onListPageError(loadedPage == FIRST_PAGE, error);
        }
    }

    // ---- changes made by the subclass ----

    /**
     * Removes count items from start; the list shows its empty state when nothing is left
     * (showEmpty asks for it even before that).
     */
    @SuppressWarnings("unchecked")
    public void removeItems(boolean showEmpty, int start, int count) {
        if (start < 0 || start >= dataList.size()) {
            return;
        }
        int end = Math.min(dataList.size(), start + count);
        dataList.subList(start, end).clear();
        V view = getView();
        if (view instanceof ListHost) {
            ((ListHost<T>) view).onListItemsRemoved(start, end - start);
        }
    }

    /** removed: the items were taken away (they are removed here); otherwise they changed. */
    public void updateItems(boolean removed, int start, int count) {
        if (removed) {
            removeItems(false, start, count);
        } else {
            notifyItemRangeChanged(start, count);
        }
    }

    @SuppressWarnings("unchecked")
    public void notifyItemRangeChanged(int start, int count) {
        V view = getView();
        if (view instanceof ListHost) {
            ((ListHost<T>) view).onListItemsChanged(start, count);
        }
    }
}
