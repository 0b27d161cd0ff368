/*
 * Presenter for `SeniorEditActivity`: it fetches an album by id and saves edits, then decides
 * where the screen goes next. The id comes from the launch arguments and survives recreation as
 * `@State`. Whether it is empty decides both whether the activity loads and what happens after a
 * plain save. Results reach the view through `deliverFirst`, and each callback dismisses the
 * loading dialog the activity opened.
 */
package com.soldalin.mpa.ui.module.seniorAlbum;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.soldalin.mpa.repository.ShareHelper;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.utils.ActivityNavigator;
import com.soldalin.mpa.utils.ToastUtils;
import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.model.Album;
import com.soldalin.mpa.ui.base.BasePresent;

import icepick.State;

import javax.inject.Inject;

public class SeniorEditPresent extends BasePresent<SeniorEditActivity> {

    @State String id;
    @Inject ApiRepository albumApi;

    @Override
    public void extractArguments(Bundle bundle) {
        id = bundle.getString("id");
    }

    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }

    public void loadAlbum() {
        // On success the view is filled via `showAlbum`. On failure the screen shows the error and
        // closes, since there is no album to edit.
        add(albumApi.getAlbumDetail(id)
                .compose(this.deliverFirst())
                .subscribe(handleResult((view, album) -> {
                    view.hideLoadingDialog();
                    view.showAlbum(album);
                }, (view, throwable) -> {
                    view.hideLoadingDialog();
                    ToastUtils.show(throwable);
                    view.finish();
                })));
    }

    public void saveAlbum(Album album, boolean isShare) {
        // Sends play status as 1 or 0, and the image list serialized to JSON with Gson.
        add(albumApi.updateAlbum(album.id, album.name, album.seniorDesc, album.coverUrl, album.playStatus ? 1 : 0, album.recommendStatus, new Gson().toJson(album.seniorImages))
                .compose(this.deliverFirst())
                .subscribe(handleResult((view, updated) -> {
                    view.hideLoadingDialog();
                    // Sharing opens the share screen from the returned share info. A plain save of
                    // an album passed in (empty id) returns it to the caller; one opened by id
                    // opens the album page and closes this screen.
                    if (isShare) {
                        ActivityNavigator.openShare(view, ShareHelper.fromShareInfo(updated.share, false));
                    } else {
                        if (TextUtils.isEmpty(id)) {
                            view.finishWithResult(updated);
                        } else {
                            ActivityNavigator.openAlbum(view, updated, false);
                            view.finish();
                        }
                    }
                }, (view, throwable) -> {
                    view.hideLoadingDialog();
                    // On error the dialog closes and the editor stays open with its changes.
                    ToastUtils.show(throwable.message);
                })));
    }

}
