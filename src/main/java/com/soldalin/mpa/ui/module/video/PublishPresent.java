/*
 * Turns the current preview held by the LayersManager singleton into a published video album.
 * loadExportParams fetches the size and fps for the theme and stores them on the theme's clip
 * data, where the static export method reads them. publish then runs export on an IO thread and
 * uploads the file and the cover with one upload token. It then creates the album from the two
 * URLs and the video's length in seconds. The result or error of each request reaches
 * PublishActivity through the view callbacks.
 */
package com.soldalin.mpa.ui.module.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.layers.LayersManager;
import com.soldalin.mpa.layers.TextImageRenderer;
import com.soldalin.mpa.model.ClipDetail;
import com.soldalin.mpa.model.ExportParams;
import com.soldalin.mpa.model.ImageDetail;
import com.soldalin.mpa.model.LayerDetail;
import com.soldalin.mpa.model.Music;
import com.soldalin.mpa.model.VideoExportParams;
import com.soldalin.mpa.model.VideoTheme;
import com.soldalin.mpa.model.event.UploadProgressEvent;
import com.soldalin.mpa.params.exception.ApiException;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.repository.MediaUploader;
import com.soldalin.mpa.ui.base.BasePresent;
import com.soldalin.mpa.ui.egret.MusicAudioHelper;
import com.soldalin.mpa.ui.module.viewLayers.LogoLayer;
import com.soldalin.mpa.ui.module.viewLayers.video.BaseVideoPlayer;
import com.soldalin.mpa.util.BitmapUtils;
import com.soldalin.mpa.util.FfmpegCommands;
import com.soldalin.mpa.util.FileUtils;
import com.soldalin.mpa.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Publishing the preview as a video album: the export parameters (getExportParams), the export
 * (the theme's main video with the photos, subtitle and watermark over it, and the chosen music),
 * the upload of the video and its cover, and saveVideoAlbum.
 */
public class PublishPresent extends BasePresent<PublishActivity> {
    /**
     * Set in injectDependencies through the AppComponent; every server request here goes through
     * it.
     */
    ApiRepository repository;

    /**
     * The last parameters that loadExportParams received; null until that request succeeds.
     */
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
        // Sends a layer count of 0 when there is no theme or no clip data, and a null theme id
        // when there is no theme.
        int layerNum = theme != null && theme.getClipData() != null ? theme.getClipData().getVideoLayerNum() : 0;
        // deliverFirst hands over only the first result or error, once the activity is attached;
        // on error only a toast is shown and exportParams keeps its old value.
        add(repository.getVideoExportParams(0, theme == null ? null : theme.getId(), layerNum)
                .compose(deliverFirst())
                .subscribe(split((activity, params) -> {
                    exportParams = params;
                    if (theme != null && theme.getClipData() != null) {
                        // Also stored on the clip data, because export reads its size and fps from
                        // there and not from this presenter.
                        theme.getClipData().setVideoExportParams(params);
                    }
                    activity.onExportParams(params);
                }, (activity, e) -> ToastUtil.showApiError(e))));
    }

    /**
     * The exported file: the theme's main video at the export parameters' size and fps with, over
     * it, each clip's photos during the clip, the subtitle in the theme's text slots during the
     * clip's subtitle frames and the watermark while it is on (each slot centred, sized by the
     * export width over the theme's); then the music track when there is one.
     */
    static File export(Music music) throws IOException {
        LayersManager manager = LayersManager.getInstance();
        // Without a video layer there is no main video to draw over, so export fails before doing
        // any work.
        if (manager.getVideoLayer() == null) {
            throw new IOException("no video layer");
        }
        String video = ((BaseVideoPlayer) manager.getVideoLayer().getPlayer()).getDataSource();
        VideoTheme theme = manager.getTheme();
        ExportParams params = theme.getClipData().getExportParams();
        // Both sides are rounded down to an even number and kept at 2 or more: 721 x 1279 becomes
        // 720 x 1278, and a width of 1 becomes 0 and then 2.
        int width = Math.max(2, params.width & ~1);
        int height = Math.max(2, params.height & ~1);
        // Multiplies every slot's size below: a slot 300 wide at a ratio of 1.5 is drawn 450 wide.
        float ratio = manager.getExportWidth();
        // Clip frames count from 1 at the theme's fps: frames 49..96 at 24 fps are 2 s to 4 s.
        float fps = theme.getFps();
        String subtitle = manager.getSubtitleText();
        TextImageRenderer textRenderer = new TextImageRenderer(AppContext.getInstance().getContext(), theme);
        List<String> images = new ArrayList<>();
        List<float[]> boxes = new ArrayList<>();
        for (ClipDetail clip : manager.getClipDetails()) {
            for (LayerDetail layer : clip.getLayerDetails()) {
                // Only dragon layers add photos and text to the overlay; every other layer is
                // skipped.
                if (!layer.isType("dragon")) {
                    continue;
                }
                for (ImageDetail detail : layer.getDragonData().getImageDetails()) {
                    // A slot of type 0 with a local file adds that file; a slot of type 3 with a
                    // text style adds a rendered text image, but only when the subtitle is not
                    // empty.
                    if (detail.isType(0) && !TextUtils.isEmpty(detail.getFinalLocalPath())) {
                        images.add(detail.getFinalLocalPath());
                        boxes.add(centred(detail.getWidth() * ratio, detail.getHeight() * ratio, width, height,
                                (clip.startFrameIndex - 1) / fps, clip.endFrameIndex / fps));
                    } else if (detail.isType(3) && detail.mDragonTextStyle != null && !subtitle.isEmpty()) {
                        ImageDetail text = detail.clone();
                        text.mDragonTextStyle.content = subtitle;
                        // The subtitle is rendered to an image file, and its path joins the
                        // overlay list like a photo.
                        images.add(textRenderer.resolveUrl(text));
                        // The text window is shifted by the clip's frame offsets: start 49, end 96
                        // and offsets 12 and 0 at 24 fps give 60/24 = 2.5 s to 96/24 = 4 s.
                        boxes.add(centred(text.mDragonTextStyle.width * ratio, text.mDragonTextStyle.height * ratio, width, height,
                                (clip.startFrameIndex + clip.frameLeftOffset - 1) / fps, (clip.endFrameIndex + clip.frameRightOffset) / fps));
                    }
                }
            }
        }
        // The watermark is drawn once at the export size into a new transparent full-frame bitmap,
        // saved as a PNG and shown over the whole video, from 0 s with no end.
        if (manager.isEnabled()) {
            LogoLayer logo = new LogoLayer(theme);
            logo.onSurfaceChanged(width, height);
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            logo.draw(new Canvas(frame));
            logo.onDestroy();
            images.add(BitmapUtils.savePng(frame, new File(FileUtils.getVideoCachePath("logo_" + System.currentTimeMillis() + ".png"))));
            boxes.add(new float[]{0, 0, width, height, 0, Float.MAX_VALUE});
        }
        // The timestamp in each cache file name keeps one export's files apart from an earlier
        // export's.
        File composed = new File(FileUtils.getVideoCachePath("export_video_" + System.currentTimeMillis() + ".mp4"));
        // Waits for the run's end; whether it made the file is checked below.
        Observable.<Boolean>create(emitter -> {
            // Any FFmpeg run still in progress is stopped before the overlay run starts.
            FFmpeg.getInstance(AppContext.getInstance().getContext()).killRunningProcesses();
            FfmpegCommands.overlayImages(video, images, boxes, width, height, params.fps, composed.getAbsolutePath(), new ExecuteBinaryResponseHandler() {
                @Override
                public void onFinish() {
                    emitter.onNext(true);
                    emitter.onCompleted();
                }
            });
        }).toBlocking().last();
        // onFinish fires whether the run succeeded or not, so a missing or empty output is the
        // only sign of failure.
        if (!composed.exists() || composed.length() == 0) {
            throw new IOException("export failed");
        }
        File out = composed;
        String musicPath = music == null ? null : music.getMusicPath();
        // A music path that does not exist on disk is skipped, and the composed file is returned
        // as it is.
        if (musicPath != null && new File(musicPath).exists()) {
            // The app's own music merge (any music type); it deletes the video it is given.
            out = new File(FileUtils.getVideoCachePath("export_" + System.currentTimeMillis() + ".mp4"));
            MusicAudioHelper.mixVideoAudio(new File(musicPath), music.musicFileType, composed.getAbsolutePath(), out.getAbsolutePath()).toBlocking().last();
        }
        // Checks whichever file is final, so a failed music merge also ends in an IOException.
        if (!out.exists() || out.length() == 0) {
            throw new IOException("export failed");
        }
        return out;
    }

    /** A box of w x h in the middle of the frame, shown from start to end seconds. */
    private static float[] centred(float w, float h, int width, int height, float start, float end) {
        // The array holds x, y, width, height, start and end, the same layout as the watermark
        // box; a 360 x 240 box in a 720 x 1280 frame sits at (180, 520).
        return new float[]{(width - w) / 2, (height - h) / 2, w, h, start, end};
    }

    public void publish(String name, String desc, Music music) {
        VideoTheme theme = LayersManager.getInstance().getTheme();
        List<String> sources = LayersManager.getInstance().getSourcePaths();
        // The first source path is uploaded as the cover; with no sources the cover is null.
        String cover = sources == null || sources.isEmpty() ? null : sources.get(0);
        // The same event object is passed to both uploads.
        UploadProgressEvent event = new UploadProgressEvent(2, null);
        // An export failure becomes an ApiException with code -1 and the cause's message. The
        // video is uploaded first, then the cover, both with one token; last() keeps only each
        // upload's final event, whose uploadUrl is used. The array passed on holds the video URL,
        // the cover URL and the seconds, and createMusicVideo gets the cover URL before the video
        // URL, the source count as text and the theme's size cast to int.
        add(Observable.fromCallable(() -> export(music))
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(e -> Observable.error(new ApiException(-1, e.getMessage())))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(file -> {
                    // This runs on the main thread after observeOn, and the activity may be gone
                    // by then, hence the null check.
                    if (getView() != null) getView().onExported();
                })
                .flatMap(file -> repository.getQiniuToken(0, "video")
                        .flatMap(token -> MediaUploader.upload(token, false, null, file.getAbsolutePath(), "video", event)
                                .last()
                                .map(e -> e.uploadUrl)
                                .flatMap(videoUrl -> MediaUploader.upload(token, false, null, cover, "image", event)
                                        .last()
                                        // the file's own length, in whole seconds
                                        .map(e -> new String[]{videoUrl, e.uploadUrl,
                                                String.valueOf(FfmpegCommands.getVideoDurationUs(file.getAbsolutePath()) / 1000000)}))))
                .flatMap(urls -> repository.createMusicVideo(theme.getId(), theme.getName(),
                        String.valueOf(sources == null ? 0 : sources.size()), urls[1], urls[0], name,
                        urls[2], desc, music == null ? null : music.id,
                        music == null ? null : music.name, (int) theme.width, (int) theme.height, 2, 2))
                .compose(deliverFirst())
                .subscribe(split((activity, album) -> activity.onPublished(album),
                        (activity, e) -> activity.onPublishError(e))));
    }

    /**
     * TextUtils.isEmpty treats null and the empty string alike; the activity trims the name before
     * asking.
     */
    static boolean isNameValid(String name) {
        return !TextUtils.isEmpty(name);
    }
}
