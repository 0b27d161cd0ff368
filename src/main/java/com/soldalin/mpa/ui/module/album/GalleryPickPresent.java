/*
 * Creates an album on the server from uploaded image data for GalleryPickActivity, then opens the
 * album's web editor and closes the picker with RESULT_OK. On error it hides the loading state and
 * shows the server's message, leaving the picker open.
 */
package com.soldalin.mpa.ui.module.album;

import android.app.Activity;

import com.google.gson.Gson;
import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppResources;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.model.GalleryAction;
import com.soldalin.mpa.model.web.WebData;
import com.soldalin.mpa.ui.base.BasePresent;
import com.soldalin.mpa.ui.webgroup.WebAlbumActivity;
import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.utils.ErrorHandler;

import java.util.ArrayList;

import javax.inject.Inject;

public class GalleryPickPresent extends BasePresent<GalleryPickActivity> {
    @Inject  ApiRepository albumRepo;


    @Override
    public void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }

    /**
     * 创建相册
     */
    public void createAlbum(GalleryAction galleryAction, ArrayList<String> data) {

        // The paths become a JSON array string, for example ["a.jpg","b.jpg"].
        String pics = new Gson().toJson(data);

        // deliverFirst passes the first result to the attached activity, which both callbacks then
        // receive as their first argument.
        add(
            albumRepo.saveAlbum(pics, galleryAction.albumModelId)
            .compose(deliverFirst())
                    .subscribe(splitResult((activity, albumBase) -> {
                        activity.hideLoading();
                        IntentNavigator.startActivityWithBundle(activity, WebAlbumActivity.class,
                                WebAlbumActivity.newArguments(WebData.newInstance(albumBase.editUrl)
                                        .setTitle(AppResources.getString(R.string.title_moli_album))
                                        .setShareInfo(albumBase.share)));
                        // The picker's caller sees RESULT_OK once the editor has been opened.
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }, (activity, error) -> {
                        activity.hideLoading();
                        ErrorHandler.show(error.message);
                    }))
        );
    }
}
