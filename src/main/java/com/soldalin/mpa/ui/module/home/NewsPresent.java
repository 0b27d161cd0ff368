/*
 * Loads headline pages for one type from the repository and puts a disk cache in front of the
 * network for the first page. readArguments takes type and title from the fragment arguments, and
 * loadPage uses type both for the request and as the cache key.
 */
package com.soldalin.mpa.ui.module.home;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.model.Headline;
import com.soldalin.mpa.model.ListData;
import com.soldalin.mpa.model.Response;
import com.soldalin.mpa.ui.listgroup.base.BaseListPresent;
import com.soldalin.mpa.utils.CacheKeys;
import com.soldalin.mpa.utils.DiskCache;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewsPresent extends BaseListPresent<Headline,NewsFragment> {

    String type;

    private String title;

    private String nextId;

    public String getTitle() {
        return title;
    }

    @Override
    public void injectComponent(AppComponent component) {
        component.inject(this);
    }

    @Override
    public void readArguments(Bundle bundle) {
        type = bundle.getString("type");
        title = bundle.getString("title");
    }

    @Override
    public Observable<Response<ListData<Headline>>> loadPage(int size) {
        if(getItems()!=null && !getItems().isEmpty()){
            nextId = getItems().get(getItems().size()-1).nId;
        }
        // If the last item's nId is a9, a later page is requested after a9. A first-page request
        // sends null even while items are still held.
        nextId = isFirstPage()?null:nextId;
        // On the first page a cached response is shown at once and the cache is refreshed in the background
        return repository.getHeadlines(type, nextId).compose(observable -> isFirstPage()
                ? DiskCache.read(CacheKeys.of(type), new TypeToken<Response<ListData<Headline>>>() {}.getType())
                        .flatMap(response -> {
                            Observable result;
                            // No cache yet: the network response is written to the cache on an io
                            // thread, then delivered on the main thread.
                            if (response == null) {
                                result = observable.observeOn(Schedulers.io())
                                        .flatMap(data -> DiskCache.write(data, CacheKeys.of(type)))
                                        .observeOn(AndroidSchedulers.mainThread());
                            } else {
                                // On a cache hit the wrapped request is never subscribed. A
                                // separate first-page request writes fresh data to the cache and
                                // drops its result and errors, so that data appears only on a
                                // later first-page load.
                                add(repository.getHeadlines(type, null).observeOn(Schedulers.io())
                                        .flatMap(data -> DiskCache.write(data, CacheKeys.of(type)))
                                        .subscribe(data -> {}, throwable -> {}));
                                result = Observable.just(response);
                            }
                            return result;
                        })
                : observable);
    }
}
