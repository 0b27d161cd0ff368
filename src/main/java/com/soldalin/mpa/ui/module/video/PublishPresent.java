package com.soldalin.mpa.ui.module.video;

import android.text.TextUtils;

import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.layers.LayersManager;
import com.soldalin.mpa.model.Music;
import com.soldalin.mpa.model.VideoExportParams;
import com.soldalin.mpa.model.VideoTheme;
import com.soldalin.mpa.model.event.UploadProgressEvent;
import com.soldalin.mpa.params.exception.ApiException;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.repository.MediaUploader;
import com.soldalin.mpa.ui.base.BasePresent;
import com.soldalin.mpa.ui.egret.MusicAudioHelper;
import com.soldalin.mpa.ui.module.viewLayers.video.BaseVideoPlayer;
import com.soldalin.mpa.util.FileUtils;
import com.soldalin.mpa.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Publishing the preview as a video album: the export parameters (getExportParams), the export
 * (the theme's main video with the chosen music), the upload of the video and its cover, and
 * saveVideoAlbum.
 */
public class PublishPresent extends BasePresent<PublishActivity> {
    ApiRepository repository;

    private VideoExportParams exportParams;

    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }

    public VideoExportParams getExportParams() {
        return exportParams;
    }

    public void loadExportParams() {
        VideoTheme theme = LayersManager.getInstance().getTheme();
        int layerNum = theme != null && theme.getClipData() != null ? theme.getClipData().getVideoLayerNum() : 0;
        add(repository.getVideoExportParams(0, theme == null ? null : theme.getId(), layerNum)
                .compose(deliverFirst())
                .subscribe(split((activity, params) -> {
                    exportParams = params;
                    if (theme != null && theme.getClipData() != null) {
                        theme.getClipData().setVideoExportParams(params);
                    }
                    activity.onExportParams(params);
                }, (activity, e) -> ToastUtil.showApiError(e))));
    }

    /** The exported file: the main video, with the music track when there is one. */
    static File export(Music music) throws IOException {
        if (LayersManager.getInstance().getVideoLayer() == null) {
            throw new IOException("no video layer");
        }
        String video = ((BaseVideoPlayer) LayersManager.getInstance().getVideoLayer().getPlayer()).getDataSource();
        File out = new File(FileUtils.getVideoCachePath("export_" + System.currentTimeMillis() + ".mp4"));
        String musicPath = music == null ? null : music.getMusicPath();
        if (musicPath != null && new File(musicPath).exists()) {
            // The app's own music merge (any music type); it deletes the video it is given, so it gets a copy.
            File copy = new File(FileUtils.getVideoCachePath("export_video_" + System.currentTimeMillis() + ".mp4"));
            FileUtils.copyFile(new File(video), copy);
            MusicAudioHelper.mixVideoAudio(new File(musicPath), music.musicFileType, copy.getAbsolutePath(), out.getAbsolutePath()).toBlocking().last();
        } else {
            FileUtils.copyFile(new File(video), out);
        }
        if (!out.exists() || out.length() == 0) {
            throw new IOException("export failed");
        }
        return out;
    }

    public void publish(String name, String desc, Music music, int duration) {
        VideoTheme theme = LayersManager.getInstance().getTheme();
        List<String> sources = LayersManager.getInstance().getSourcePaths();
        String cover = sources == null || sources.isEmpty() ? null : sources.get(0);
        UploadProgressEvent event = new UploadProgressEvent(2, null);
        add(Observable.fromCallable(() -> export(music))
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(e -> Observable.error(new ApiException(-1, e.getMessage())))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(file -> {
                    if (getView() != null) getView().onExported();
                })
                .flatMap(file -> repository.getQiniuToken(0, "video")
                        .flatMap(token -> MediaUploader.upload(token, false, null, file.getAbsolutePath(), "video", event)
                                .last()
                                .map(e -> e.uploadUrl)
                                .flatMap(videoUrl -> MediaUploader.upload(token, false, null, cover, "image", event)
                                        .last()
                                        .map(e -> new String[]{videoUrl, e.uploadUrl}))))
                .flatMap(urls -> repository.createMusicVideo(theme.getId(), theme.getName(),
                        String.valueOf(sources == null ? 0 : sources.size()), urls[1], urls[0], name,
                        String.valueOf(duration / 1000), desc, music == null ? null : music.id,
                        music == null ? null : music.name, (int) theme.width, (int) theme.height, 2, 2))
                .compose(deliverFirst())
                .subscribe(split((activity, album) -> activity.onPublished(album),
                        (activity, e) -> activity.onPublishError(e))));
    }

    static boolean isNameValid(String name) {
        return !TextUtils.isEmpty(name);
    }
}
