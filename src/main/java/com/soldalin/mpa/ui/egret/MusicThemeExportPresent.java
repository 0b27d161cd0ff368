/*
 * Exports an album as a video in one Rx chain started by startExport, on io threads. The chain
 * gets the export data, downloads the music, and records it for cleanup. It then downloads the
 * images in order and renders them with FFmpeg into a silent slideshow, reporting progress. Next
 * it mixes in the music, copies the result to the output path, and records it and announces it to
 * the media scanner. Intermediate files are deleted as each step ends. Unsubscribing kills running
 * FFmpeg processes. The result reaches the activity once, through deliverFirst.
 */
package com.soldalin.mpa.ui.egret;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.layers.VideoTaskAdapter;
import com.soldalin.mpa.model.ExportMusicData;
import com.soldalin.mpa.params.exception.ApiException;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.ui.base.BasePresent;
import com.soldalin.mpa.util.DateUtils;
import com.soldalin.mpa.util.FfmpegCommands;
import com.soldalin.mpa.util.FileUtils;
import com.soldalin.mpa.util.PreferenceCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Exports a music-theme album as a video: the album's export data (bundle "data", or
 * getExportAlbumData by "musicId"), its music fetched, its images rendered as a slideshow, the
 * music mixed in (MusicAudioHelper) and the file saved in the theme export directory.
 */
public class MusicThemeExportPresent extends BasePresent<MusicThemeExportActivity> {
    /**
     * Used only when no export data came in the bundle, to fetch it by musicId.
     */
    ApiRepository musicRepository;

    /**
     * Set from the bundle or by exportWithTask. The mix step and saveExportPath read it.
     */
    private ExportMusicData exportData;
    String musicId;
    /**
     * Receives render progress while the slideshow is made and 100 after the copy. It stays null
     * until exportWithTask sets it.
     */
    private VideoTaskAdapter task;
    /**
     * Both are set by keepMusicCache for a downloaded music file, and restored and cleared by
     * clearMusicCache.
     */
    private ExportMusicData musicData;
    private String musicSource;

    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void readArguments(Bundle args) {
        // Either key may be absent. startExport prefers the serialized data and uses musicId only
        // when the data is null.
        exportData = (ExportMusicData) args.getSerializable("data");
        musicId = args.getString("musicId");
    }

    public void startExport(MusicThemeExportActivity activity, VideoTaskAdapter progress) {
        // The output file name carries the start time in milliseconds, so each export gets a new
        // file.
        String outputPath = FileUtils.getThemeExportPath("album_" + System.currentTimeMillis() + ".mp4");
        // Either the bundle data is emitted directly, or the repository's result for musicId is
        // used.
        Observable<ExportMusicData> source = exportData != null ? Observable.just(exportData) : musicRepository.getExportMusic(musicId);
        // Steps run in the order written. Music download and image rendering run off the main
        // thread, and only the final result is observed on the main thread.
        add(source
                .observeOn(Schedulers.io())
                .flatMap(data -> download(data.musicUrl).doOnNext(file -> keepMusicCache(data)).map(new ApplyExportFileFunc(data)))
                .map(new ExportDataFunc(this, progress))
                .flatMap(data -> renderVideo((ExportMusicData) data))
                .observeOn(Schedulers.io())
                .flatMap(video -> MusicAudioHelper.mixVideoAudio(new File(exportData.musicUrl), exportData.musicType,
                        ((File) video).getAbsolutePath(), FileUtils.getVideoCachePath("export_" + System.currentTimeMillis() + ".mp4"))
                        .doOnTerminate(() -> ((File) video).delete()))
                .map(path -> new File((String) path))
                .map(new ExportFileFunc(this, activity, outputPath))
                .map(new SaveExportPathFunc(this, outputPath))
                .doOnTerminate(this::clearMusicCache)
                .doOnUnsubscribe(() -> FFmpeg.getInstance(AppContext.getInstance().getContext()).killRunningProcesses())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(deliverFirst())
                .subscribe(split((view, path) -> view.onExportSuccess((String) path),
                        (view, error) -> view.onExportError(error))));
    }

    /** Remembers a downloaded music file, so it can be removed after the export. */
    private void keepMusicCache(ExportMusicData data) {
        // Only http(s) music is recorded. A local path is never deleted afterwards.
        if (!TextUtils.isEmpty(data.musicUrl) && data.musicUrl.startsWith("http")) {
            musicData = data;
            musicSource = data.musicUrl;
        }
    }

    /** Removes the downloaded music file and gives the data back its music url. */
    private void clearMusicCache() {
        // Expects musicUrl to hold the local file path by now, as applyExportFile sets it. It
        // deletes that file and puts the original url back.
        if (musicData != null) {
            new File(musicData.musicUrl).delete();
            musicData.musicUrl = musicSource;
            musicData = null;
        }
    }

    /** Removes the image files that were downloaded for the slideshow. */
    private static void deleteDownloads(List<String> urls, List<String> files) {
        // Walks both lists up to the shorter one. A file is deleted only when its url at the same
        // index was http(s), so local images stay.
        for (int i = 0; i < files.size() && i < urls.size(); i++) {
            if (!TextUtils.isEmpty(urls.get(i)) && urls.get(i).startsWith("http")) {
                new File(files.get(i)).delete();
            }
        }
    }

    /** The local music file takes the place of the music url. */
    public static void applyExportFile(ExportMusicData data, File musicFile) {
        // After this, musicUrl no longer holds the web address. The original survives only in
        // musicSource, for clearMusicCache.
        data.musicUrl = musicFile.getAbsolutePath();
    }

    /** Keeps the data to export and the task that hears the rendering progress. */
    public void exportWithTask(VideoTaskAdapter config, ExportMusicData data) {
        // The task is what renderVideo and exportFile report progress to.
        task = config;
        exportData = data;
    }

    /** Moves the finished video to outputPath. */
    public void exportFile(MusicThemeExportActivity activity, String outputPath, File file) {
        // The copy is followed by deleting the source, so the cache file is gone once this
        // returns.
        FileUtils.copyFile(file, new File(outputPath));
        file.delete();
        if (task != null) {
            // Progress goes to the UI thread, because this runs on an io thread.
            activity.runOnUiThread(() -> task.onProgress(100));
        }
    }

    /** Remembers the export and tells the media scanner, so the gallery shows the video. */
    public void saveExportPath(String outputPath, String exportFile) {
        // The key ends with musicId, or with the album title when the export came from bundle
        // data.
        PreferenceCache.getInstance().putString("music_theme_export_" + (musicId != null ? musicId : exportData.title), exportFile);
        AppContext.getInstance().getContext().sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputPath))));
    }

    /** An http(s) url is fetched into the video cache; anything else is a local path. */
    private static Observable<File> download(String url) {
        // Runs lazily on the subscribing thread. I/O errors surface as onError.
        return Observable.fromCallable(() -> {
            if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
                // Non-http values come back as a File of the same path, unread. A null url becomes
                // the empty path.
                return new File(url == null ? "" : url);
            }
            String path = Uri.parse(url).getPath();
            // The name keeps the url's last path segment, behind a nanosecond prefix. For example,
            // …/a/song.mp3 becomes dl_<nanos>_song.mp3, so repeated names don't clash.
            File file = new File(FileUtils.getVideoCachePath("dl_" + System.nanoTime() + "_" + path.substring(path.lastIndexOf('/') + 1)));
            // Both streams are closed by try-with-resources, even when the copy fails.
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return file;
        });
    }

    /** The images (a JSON array of urls) shown totalTime seconds in all, as a silent video. */
    private Observable<File> renderVideo(ExportMusicData data) {
        // An empty images field gives an empty list. A non-empty one must parse as a JSON array of
        // strings.
        List<String> urls = TextUtils.isEmpty(data.images) ? new ArrayList<>()
                : new Gson().<List<String>>fromJson(data.images, new TypeToken<List<String>>() {
        }.getType());
        // With no images the export fails at once with the no-images message.
        if (urls.isEmpty()) {
            return Observable.error(new ApiException(-1, AppContext.getStringById(R.string.error_export_no_images)));
        }
        // concatMap downloads the images one at a time in list order. The local paths therefore
        // line up with the urls by index, which deleteDownloads relies on.
        return Observable.from(urls)
                .concatMap(MusicThemeExportPresent::download)
                .map(File::getAbsolutePath)
                .toList()
                .flatMap(images -> Observable.<File>create(emitter -> {
                    // Stops any FFmpeg process still running before starting the slideshow.
                    FFmpeg.getInstance(AppContext.getInstance().getContext()).killRunningProcesses();
                    // Each image gets an equal share of totalTime, or 3 s when totalTime is not
                    // positive. For example, 30 s over 10 images gives 3 s each and totalMs =
                    // 30000.
                    float seconds = data.totalTime > 0 ? data.totalTime * 1f / images.size() : 3f;
                    long totalMs = (long) (seconds * images.size() * 1000);
                    File video = new File(FileUtils.getVideoCachePath("slides_" + System.currentTimeMillis() + ".mp4"));
                    // Width and height are rounded down to even and kept at least 2, for example
                    // 721 becomes 720. The frame rate defaults to 24 when fps is not positive.
                    FfmpegCommands.imagesToVideo(images, seconds, Math.max(2, data.getWidth() & ~1), Math.max(2, data.getHeight() & ~1),
                            data.fps > 0 ? data.fps : 24, video.getAbsolutePath(), new ExecuteBinaryResponseHandler() {
                                @Override
                                public void onProgress(String msg) {
                                    // Takes the eight characters after "time=" (hh:mm:ss) from an
                                    // FFmpeg line. Lines too short to hold them are skipped.
                                    int index = msg.indexOf("time=");
                                    if (task != null && index >= 0 && msg.length() >= index + 13) {
                                        long ms = DateUtils.parseTimeMillis(msg.substring(index + 5, index + 13));
                                        // Progress is elapsed over total time, capped at 99. For
                                        // example, 15000 of 30000 ms gives 50. The 100 comes only
                                        // after the copy.
                                        task.onProgress((int) Math.min(99, ms * 100 / Math.max(1, totalMs)));
                                    }
                                }

                                @Override
                                public void onSuccess(String msg) {
                                    // Downloaded images are removed before the video is passed on.
                                    // Emission is skipped if the subscriber has gone.
                                    deleteDownloads(urls, images);
                                    if (!emitter.isUnsubscribed()) {
                                        emitter.onNext(video);
                                        emitter.onCompleted();
                                    }
                                }

                                @Override
                                public void onFailure(String msg) {
                                    // On failure the images and any partial video are deleted, and
                                    // the export error is emitted unless the subscriber has gone.
                                    deleteDownloads(urls, images);
                                    video.delete();
                                    if (!emitter.isUnsubscribed()) {
                                        emitter.onError(new ApiException(-1, AppContext.getStringById(R.string.error_export_video)));
                                    }
                                }
                            });
                }));
    }
}
