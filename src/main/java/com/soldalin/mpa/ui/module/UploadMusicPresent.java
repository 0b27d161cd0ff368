package com.soldalin.mpa.ui.module;

import android.os.Bundle;

import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.model.Music;
import com.soldalin.mpa.model.event.MusicEvent;
import com.soldalin.mpa.model.event.UploadProgressEvent;
import com.soldalin.mpa.model.web.UploadMusic;
import com.soldalin.mpa.network.compose.ComposeUploadProgress;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.repository.MediaUploader;
import com.soldalin.mpa.ui.base.BasePresent;

import java.io.File;
import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Uploads the chosen music file: an upload token (getQiniuToken) for the target's privacy and
 * type, then the file through MediaUploader into the target's dir. The URL goes back to the caller
 * as a MusicEvent, which registers the music with the server.
 */
public class UploadMusicPresent extends BasePresent<UploadMusicActivity> {
    /**
     * The Serializable MusicEvent in the result.
     */
    public static final String KEY_MUSIC_EVENT = "music_event";

    ApiRepository repository;
    Music music;
    UploadMusic uploadMusic;
    String uploadTag;

    @Override
    public void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void readArguments(Bundle bundle) {
        music = (Music) bundle.getSerializable(UploadMusicActivity.KEY_MUSIC);
        uploadMusic = (UploadMusic) bundle.getSerializable(UploadMusicActivity.KEY_UPLOAD_MUSIC);
    }

    public Music getMusic() {
        return music;
    }

    public UploadMusic getUploadMusic() {
        return uploadMusic;
    }

    public boolean isCurrentUpload(UploadProgressEvent event) {
        return uploadTag != null && event.isExtraData(uploadTag);
    }

    /**
     * A maxSize of 0 means no limit.
     */
    public boolean isTooLarge() {
        File file = new File(music.url);
        return music.maxSize > 0 && file.exists() && file.length() > music.maxSize;
    }

    public void upload() {
        uploadTag = UploadMusicActivity.class.getName() + "_" + System.currentTimeMillis();
        ArrayList<String> urls = new ArrayList<>();
        UploadProgressEvent event = new UploadProgressEvent(1, uploadTag);
        add(repository.getQiniuToken(uploadMusic.isPrivate() ? 1 : 0, uploadMusic.imageType)
                .concatMap(token -> MediaUploader.uploadFile(token, music.url, uploadMusic.dir, event)
                        .compose(ComposeUploadProgress.of(urls::add)))
                .toList()
                .map(list -> new MusicEvent(music, urls.get(0)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(deliverFirst())
                .subscribe(split(UploadMusicActivity::onUploaded, UploadMusicActivity::onUploadFailed)));
    }
}
