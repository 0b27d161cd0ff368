package com.soldalin.mpa.ui.module.home;

import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.model.Album;
import com.soldalin.mpa.model.HomeData;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.ui.base.BasePresent;

import java.util.List;

import rx.Observable;

/**
 * Loads the home tab: the home sections (cached first, then from the server) and the recommended
 * albums page by page.
 */
public class HomePresent extends BasePresent<HomeFragment> {
    ApiRepository repository;
    private int page = 1;
    private String queryIds;
    private boolean loading;

    @Override
    public void inject(AppComponent component) {
        component.inject(this);
    }

    public void loadHome() {
        add(Observable.concatDelayError(repository.getHomeData(true), repository.getHomeData(false))
                .compose(deliverLatestCache())
                .subscribe(split((v, data) -> {
                    queryIds = data.queryIds;
                    v.showHome(data);
                }, (v, e) -> v.showError(e))));
    }

    /**
     * Loads the first page of recommended albums when first is true, the next page otherwise.
     */
    public void loadRecommend(boolean first) {
        if (loading) {
            return;
        }
        loading = true;
        int next = first ? 1 : page + 1;
        add(repository.getAlbumList(next, queryIds)
                .compose(deliverFirst())
                .subscribe(split((v, response) -> {
                    loading = false;
                    page = next;
                    List<Album> list = response.data == null ? null : response.data.list;
                    v.showRecommend(first, list, list != null && !list.isEmpty());
                }, (v, e) -> {
                    loading = false;
                    v.showRecommendError(e);
                })));
    }
}
