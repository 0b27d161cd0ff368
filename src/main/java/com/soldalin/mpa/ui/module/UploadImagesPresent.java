/*
 * Builds an upload request from the UploadImage that readArguments reads, so readArguments must
 * run before upload(), and inject must supply the repository first. upload() streams the paths one
 * by one through the uploader while three local lists and one progress event are shared by every
 * step. The finished GalleryEvent goes to UploadImagesActivity.onUploaded on the main thread, and
 * any error goes to onUploadFailed.
 */
package com.soldalin.mpa.ui.module;

import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.gson.Gson;
import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.model.SeniorPhoto;
import com.soldalin.mpa.model.event.GalleryEvent;
import com.soldalin.mpa.model.event.UploadProgressEvent;
import com.soldalin.mpa.model.web.UploadImage;
import com.soldalin.mpa.network.compose.ComposeUploadProgress;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.repository.MediaUploader;
import com.soldalin.mpa.ui.base.BasePresent;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Uploads the picked images: one upload token (getQiniuToken), then each file in turn through
 * MediaUploader; the URLs come back to the caller as a GalleryEvent whose extraData is the
 * UploadImage as JSON, as the web pages read it.
 */
public class UploadImagesPresent extends BasePresent<UploadImagesActivity> {
    /**
     * The Serializable GalleryEvent in the result (read under all three names).
     */
    public static final String EXTRA_RESULT = "gallery_event";
    public static final String KEY_GALLERY_EVENT = EXTRA_RESULT;
    public static final String EXTRA_GALLERY_EVENT = EXTRA_RESULT;

    /**
     * Package-private so that UploadImagesPresentInjector can assign it.
     */
    ApiRepository repository;
    /**
     * Stays null until readArguments runs, and upload() dereferences it without a check.
     */
    UploadImage uploadImage;

    @Override
    public void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void readArguments(Bundle bundle) {
        uploadImage = (UploadImage) bundle.getSerializable(UploadImagesActivity.KEY_UPLOAD_IMAGE);
    }

    public UploadImage getUploadImage() {
        return uploadImage;
    }

    public void upload() {
        // A null list becomes an empty one: the token is still fetched, no file is uploaded, and
        // the caller gets a GalleryEvent with an empty URL list.
        ArrayList<String> paths = uploadImage.imgsIds == null ? new ArrayList<>() : uploadImage.imgsIds;
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<SeniorPhoto> seniors = new ArrayList<>();
        // One event serves every file: its total is the path count, and it is tagged with
        // extraData so the screen can tell its progress apart.
        UploadProgressEvent event = new UploadProgressEvent(paths.size(), uploadImage.extraData);
        // The token flag is 1 for private and 0 otherwise. Both concatMaps run strictly in
        // sequence, so urls ends up in the same order as paths. toList only waits for completion,
        // and the map then builds the result from urls, not from the list it receives.
        add(repository.getQiniuToken(uploadImage.isPrivate() ? 1 : 0, uploadImage.imageType)
                .concatMap(token -> Observable.from(paths)
                        .concatMap(path -> MediaUploader.upload(token, uploadImage.needCompress(), null, path, uploadImage.dir, event)
                                .compose(ComposeUploadProgress.of(url -> {
                                    // This callback runs with each URL the progress compose hands
                                    // it.
                                    urls.add(url);
                                    // The senior album wants each photo's size with its URL.
                                    if (uploadImage.isNeedPixel()) {
                                        BitmapFactory.Options size = new BitmapFactory.Options();
                                        // Only the image header is read: outWidth and outHeight
                                        // are filled in and no pixels are loaded. If decoding
                                        // fails, BitmapFactory leaves both at -1.
                                        size.inJustDecodeBounds = true;
                                        BitmapFactory.decodeFile(path, size);
                                        SeniorPhoto photo = new SeniorPhoto();
                                        photo.url = url;
                                        photo.width = size.outWidth;
                                        photo.height = size.outHeight;
                                        seniors.add(photo);
                                    }
                                }))))
                .toList()
                .map(list -> new GalleryEvent(new Gson().toJson(uploadImage), urls, uploadImage.isNeedPixel() ? seniors : null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(deliverFirst())
                .subscribe(split(UploadImagesActivity::onUploaded, UploadImagesActivity::onUploadFailed)));
    }
}
