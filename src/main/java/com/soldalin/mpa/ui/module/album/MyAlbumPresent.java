/*
 * Presenter for the album list. It supplies a paged album request to the list base and runs album
 * deletion, and it delivers each result to the attached MyAlbumActivity.
 */
package com.soldalin.mpa.ui.module.album;

import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.model.Album;
import com.soldalin.mpa.model.ListData;
import com.soldalin.mpa.model.Response;
import com.soldalin.mpa.ui.listgroup.base.BaseListPresent;
import com.soldalin.mpa.utils.Toaster;

import rx.Observable;

public class MyAlbumPresent extends BaseListPresent<Album, MyAlbumActivity> {

    @Override
    public void injectDependencies(AppComponent component) {
        // Injection fills albumApi, which both loadPage and deleteAlbum use, so it must run before
        // either of them.
        component.inject(this);
    }

    @Override
    public Observable<Response<ListData<Album>>> loadPage(int page) {

        return albumApi.getMyAlbums(page);
    }


    /**
     * deliverFirst passes the result on once a view is attached. Both branches hide the overlay
     * the activity showed before calling. On success the list is updated at pos for one item, and
     * the response is shown as a toast.
     */
    public void deleteAlbum(String id, final int pos) {
        add(
                albumApi.postValue(id)
                .compose(deliverFirst())
                .subscribe(split((activity, response) -> {
                    activity.hideLoading();
                    updateItems(true, pos, 1);
                    Toaster.showResponse(response);
                }, (activity, error) -> {
                    activity.hideLoading();
                    Toaster.showError(error);
                }))
        );
    }
}
