/*
 * Drives the video-cut screen's background work through RxJava: a cancellable three-second delay,
 * evenly spaced thumbnail extraction, synchronous metadata reading, and a cut-then-upload
 * pipeline. Long work runs on the io scheduler, and results return to the main thread before they
 * reach the activity. Two subscription fields let a new delay or cut cancel the one still running,
 * and onDestroy cancels both. The cut pipeline keeps the converted file path in the videoPath
 * field, so the token request step must run before the upload step reads it.
 */
package com.soldalin.mpa.ui.module.tuwen;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.model.QinNiuToken;
import com.soldalin.mpa.model.VideoFileData;
import com.soldalin.mpa.model.VideoTime;
import com.soldalin.mpa.model.event.UploadProgressEvent;
import com.soldalin.mpa.network.compose.ComposeUploadProgress;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.repository.ConfigRepository;
import com.soldalin.mpa.repository.MediaUploader;
import com.soldalin.mpa.ui.base.BasePresent;
import com.soldalin.mpa.ui.egret.MusicAudioHelper;
import com.soldalin.mpa.util.BitmapUtils;
import com.soldalin.mpa.util.FileUtils;
import com.soldalin.mpa.util.ToastUtil;
import com.soldalin.mpa.logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VideoCutPresent extends BasePresent<VideoCutActivity> {
    /**
     * Scales converter progress before it is shown; a progress of 50 puts 40 into the text,
     * followed by a percent sign.
     */
    public float progressScale = 0.8f;

    ApiRepository videoRepository;
    private Subscription delayedSubscription;
    private Subscription cutSubscription;
    /**
     * Written by prepareUpload and read by createUploadObservable within one cut.
     */
    private String videoPath;


    @Override
    public void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }


    /**
     * 延迟3秒后通知界面
     */
    public void finishDelayed() {
        // Cancelling first leaves at most one pending delay, so a second call restarts the
        // three-second wait instead of firing twice.
        cancelDelay();
        delayedSubscription = Observable.just("")
                .delay(3000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(deliverFirst())
                .subscribe(handle((activity, integer) -> {
                    activity.onDelayFinished();
                }, (activity, throwable) -> {

                }));
        add(delayedSubscription);
    }


    /**
     * 逐帧截图回调
     */
    public interface FrameCallback {
        void onFrame(VideoTime videoTime);
    }


    /**
     * 按数量均匀截取视频帧
     */
    public void extractFrames(String dataSource, int count, int width, int height, FrameCallback callback) {
        List<String> framePaths = new ArrayList<>();
        // The emitter runs on the io scheduler and pushes frames one at a time, so the callback
        // sees each frame as soon as it is saved.
        Subscription subscription = Observable.create((Observable.OnSubscribe<VideoTime>) subscriber -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
            retriever.setDataSource(dataSource);

            // Metadata duration is in milliseconds, and multiplying by 1000 gives the microseconds
            // that getFrameAtTime expects. A missing duration makes Long.valueOf throw
            // NumberFormatException.
            long duration = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
            String outPath;
            // count must be above zero, because zero makes this division throw
            // ArithmeticException.
            long step = duration / count;

            FileUtils.clearVideoThumbnails();

            for (int i = 0; i < count; i++) {
                long s = System.currentTimeMillis();

                // Takes each frame from the middle of its slice: a 10 s clip (10,000,000 µs) with
                // count 5 gives a step of 2,000,000 and times of 1, 3, 5, 7 and 9 seconds.
                // OPTION_CLOSEST_SYNC may return the nearest key frame rather than the exact time.
                Bitmap bitmap = retriever.getFrameAtTime(i * step + (step / 2), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                long end = System.currentTimeMillis();
                Logger.log("sp time: 1->" + (end - s));
                outPath = FileUtils.getVideoThumbnailPath(i + "_" + System.currentTimeMillis() + ".jpg");
                File videoFile = new File(outPath);

                BitmapUtils.saveThumbnail(bitmap, videoFile, width, height);
                Logger.log("sp time: 2->" + (System.currentTimeMillis() - end));
                framePaths.add(outPath);

                // Checked after each saved frame, so unsubscribing stops the loop early; the
                // finally block still releases the retriever, and onCompleted is skipped.
                if(subscriber == null || subscriber.isUnsubscribed()) {
                    return;
                }
                subscriber.onNext(new VideoTime(outPath, i));
            }
            } finally {
                releaseRetriever(retriever);
            }
            if(subscriber != null && !subscriber.isUnsubscribed()) {
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<VideoTime, VideoTime>() {
                    @Override
                    public VideoTime call(VideoTime videoTime) {
                        if (callback != null) {
                            callback.onFrame(videoTime);
                        }
                        return videoTime;
                    }
                })
                .toList()
                .compose(deliverFirst())
                .subscribe(handle((activity, videoTimes) -> {

                }, (activity, throwable) -> {

                }));
        add(subscription);
    }


    /**
     * Reads metadata synchronously on the calling thread. A missing width, height, rotation or
     * duration makes the number parsing throw, and the retriever is released either way.
     */
    public VideoFileData getVideoInfo(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
        retriever.setDataSource(url);
        VideoFileData videoFileData = new VideoFileData();

        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        int rotation = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));

        // Swaps the dimensions of rotated video so they match how it is shown: a 1920x1080 stream
        // with rotation 90 reports width 1080 and height 1920.
        if (rotation == 90 || rotation == 270) {
            String temp = width;
            width = height;
            height = temp;
        }
        Log.d("getPlayTime", "url:" + url + ",rotation=" + rotation + ",width:" + width + ",height:" + height + ",duration:" + duration);
        videoFileData.setPath(url);
        videoFileData.setWidth(Integer.valueOf(width));
        videoFileData.setHeight(Integer.valueOf(height));
        videoFileData.setTime(Long.valueOf(duration));
        return videoFileData;
        } finally {
            releaseRetriever(retriever);
        }
    }

    /**
     * release() declares IOException on newer platforms; a failed release is only printed.
     */
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 取消延迟任务
     */
    private void cancelDelay() {
        if (delayedSubscription != null && !delayedSubscription.isUnsubscribed()) {
            delayedSubscription.unsubscribe();
            delayedSubscription = null;
        }
    }


    /**
     * 取消裁剪
     */
    public void cancelCut() {
        if (cutSubscription != null && !cutSubscription.isUnsubscribed()) {
            cutSubscription.unsubscribe();
            cutSubscription = null;
        }
    }


    /**
     * 裁剪进度文字回调
     */
    public interface PathCallback {
        void onSelected(String path);
    }


    /**
     * 裁剪视频后上传，成功后把地址交给界面
     */
    public void cutVideo(String videoPath, long in, long duration, long startAdjust, long endAdjust, PathCallback callback) {
        // Only one cut runs at a time, so starting another cancels the previous pipeline.
        cancelCut();
        final List<String> urls = new ArrayList<>();
        final UploadProgressEvent event = new UploadProgressEvent(1, VideoCutActivity.class.getSimpleName());

        // Default quality value, replaced by crfParams from the app config whenever a config is
        // loaded.
        int crfParams = 30;
        if (ConfigRepository.getInstance().getAppConfig() != null) {
            crfParams = ConfigRepository.getInstance().getAppConfig().crfParams;
        }


        // Reset before each cut; prepareUpload sets it again once the converter reports a file.
        this.videoPath = null;
        // The converter emits progress results until one carries the output file, and only that
        // result passes the filter. A token is then fetched and the file uploaded on io, and each
        // reported URL is collected into urls.
        cutSubscription = MusicAudioHelper.extractVideoThumb(videoPath, in, duration, startAdjust, endAdjust, crfParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(convertResult -> checkCutResult(callback, convertResult))
                .observeOn(Schedulers.io())
                .flatMap(this::prepareUpload)
                .flatMap(qinNiuToken -> createUploadObservable(event, qinNiuToken))
                .compose(ComposeUploadProgress.of(url -> {
                    urls.add(url);
                }))
                .compose(deliverFirst())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handle((activity, urlResult) -> {
                    activity.hideLoading();
                    // The first URL reported by the upload is the one passed to the screen.
                    activity.onVideoUploaded(urls.get(0));
                }, (activity, throwable) -> {
                    activity.hideLoading();
                    ToastUtil.showApiError(throwable);
                }));

        add(cutSubscription);
    }

    /**
     * Runs on the main thread. While no file exists, it pushes scaled progress text to the
     * callback and returns false, so the result is dropped. Once a file exists, it returns true
     * without calling back.
     */
    private Boolean checkCutResult(PathCallback callback, MusicAudioHelper.ConvertResult convertResult) {
        if (convertResult.file == null && callback != null) {
            callback.onSelected(AppContext.getFormattedString(R.string.uploading_title, convertResult.progress * progressScale) + "%");
        }
        return convertResult.file != null;
    }

    private Observable<QinNiuToken> prepareUpload(MusicAudioHelper.ConvertResult convertResult) {
        // Stores the output path in the shared field that createUploadObservable reads next.
        videoPath = convertResult.file.getAbsolutePath();
        return videoRepository.getQiniuToken(0, "video");
    }

    private Observable<UploadProgressEvent> createUploadObservable(
            UploadProgressEvent event,
            QinNiuToken qinNiuToken) {
        // Reads videoPath rather than a parameter, so it depends on prepareUpload having run for
        // this cut.
        return MediaUploader.upload(qinNiuToken, false, null,
                videoPath, "video", event);
    }

    @Override
    protected void onDestroy() {
        // Stops any pending delay and any running cut before the base class tears down.
        cancelDelay();
        cancelCut();
        super.onDestroy();
    }
}
