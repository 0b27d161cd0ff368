/*
 * Builds RxJava 1 Observables around asynchronous FFmpeg commands: fitting music to a duration by
 * cutting or looping, converting MP3 to AAC, mixing background tracks, replacing a video's audio
 * track, and cutting then compressing a video. Each step wraps an ExecuteBinaryResponseHandler
 * callback in Observable.create, emits one result and completes, and the steps are chained with
 * flatMap on the io scheduler. Most steps first kill any process still running on the shared
 * FFmpeg instance, and several kill it again on unsubscribe. Cut, loop and track-replace failures
 * fall back to the input file, while createConvertListener turns failure into an ApiException and
 * also emits throttled progress.
 */
package com.soldalin.mpa.ui.egret;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.layers.LayersManager;
import com.soldalin.mpa.logging.Logger;
import com.soldalin.mpa.model.constant.FileMime;
import com.soldalin.mpa.params.exception.ApiException;
import com.soldalin.mpa.util.DateUtils;
import com.soldalin.mpa.util.FfmpegCommands;
import com.soldalin.mpa.util.FileUtils;
import com.soldalin.mpa.util.MediaTrackMerger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 音乐相关处理辅助
 */

public class MusicAudioHelper {

    /**
     * 裁剪/准备音乐文件
     */
    private static Observable<File> trimAudioToLength(File sourceFile, String outputPath, long durationMs) {
        // Called when the Observable is built, not when it is subscribed, so creating this chain
        // already stops any FFmpeg job running on the shared instance.
        FFmpeg.getInstance(AppContext.getInstance().getContext()).killRunningProcesses();
        // A durationMs of zero or less skips all work and emits the source file unchanged.
        if (durationMs > 0) {
            // The format is taken from outputPath first and detected from the source file only
            // when that is unknown; if both are unknown the source is passed through untouched.
            FileMime mime = FileMime.getMime(outputPath);
            if (FileMime.UNKNOWN == mime) {
                mime = FfmpegCommands.detectAudioMime(sourceFile.getAbsolutePath());
                if (FileMime.UNKNOWN == mime) {
                    return Observable.just(new File(sourceFile.getAbsolutePath()));
                }
            }
            // The value from getV becomes the suffix of the cache file name, so the cut file
            // carries the same format as the chosen mime.
            String format = mime.getV();
            // Microseconds divided by 1000 give milliseconds, matching durationMs; audio that is
            // not longer than the target is emitted as is and is not looped here.
            long duration = FfmpegCommands.getAudioDurationUs(sourceFile.getAbsolutePath()) / 1000;
            if (duration > durationMs) {
                // The timestamp in the name keeps successive cuts from overwriting one another in
                // the video cache directory.
                File temp = new File(FileUtils.getVideoCachePath("audio_cut" + System.currentTimeMillis() + format));
                return Observable.create(emitter -> {
                    // durationMs / 1000 is integer division, so 12,500 ms is passed as 12.
                    FfmpegCommands.cutFromStart(sourceFile.getAbsolutePath(), durationMs / 1000, temp.getAbsolutePath(), new ExecuteBinaryResponseHandler() {
                        @Override
                        public void onSuccess(String cmd) {
                            // The isUnsubscribed check drops the result when the subscriber has
                            // already left, so nothing is emitted after unsubscription.
                            if (null != emitter && !emitter.isUnsubscribed()) {
                                emitter.onNext(temp);
                                emitter.onCompleted();
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            // A failed cut is not an error: the uncut source is emitted and the
                            // chain goes on.
                            if (null != emitter && !emitter.isUnsubscribed()) {
                                emitter.onNext(sourceFile);
                                emitter.onCompleted();
                            }
                        }
                    });
                });
            }
        }
        return Observable.just(sourceFile);
    }

    /**
     * Remuxes an MP3 into a new .aac cache file and reports progress and the result through
     * createConvertListener; any other detected format is wrapped at once in a single
     * ConvertResult, with no conversion and no progress items.
     */
    private static Observable<ConvertResult> convertToAacCover(File musicFile) {
        FFmpeg.getInstance(AppContext.getInstance().getContext()).killRunningProcesses();
        FileMime mime = FfmpegCommands.detectAudioMime(musicFile.getPath());
        if (FileMime.MP3 == mime) {
            File aacFile = new File(FileUtils.getVideoCachePath("cover_music_" + System.currentTimeMillis() + ".aac"));
            // Created as Observable<Object> because the listener emits through a raw Subscriber;
            // the map casts items back to ConvertResult, and doOnUnsubscribe stops FFmpeg if the
            // subscriber leaves mid-conversion.
            return Observable.<Object>create(emitter -> {
                // The duration is probed inside create, at subscription time, and serves as the
                // 100 percent mark for progress.
                long duration = FfmpegCommands.getAudioDurationUs(musicFile.getAbsolutePath());
                FfmpegCommands.remuxFile(musicFile.getAbsolutePath(), aacFile.getAbsolutePath(),
                        createConvertListener(musicFile, aacFile, emitter, duration)
                );
            }).map(result -> (ConvertResult) result).doOnUnsubscribe(() -> FFmpeg.getInstance(AppContext.getInstance().getContext()).killRunningProcesses());
        } else {
            return Observable.just(new ConvertResult(musicFile));
        }
    }

    /**
     * Merges the video at originVideo with musicFile into replacePath and emits replacePath; on
     * failure the original video is copied to replacePath unchanged and that copy's absolute path
     * is emitted, so subscribers receive a path rather than an error.
     */
    private static Observable<String> replaceAudioTrack(String originVideo, File musicFile, String replacePath) {
        FFmpeg.getInstance(AppContext.getInstance().getContext()).killRunningProcesses();
        return Observable.<String>create(emitter -> {
            FfmpegCommands.mergeAudioVideo(originVideo, musicFile.getAbsolutePath(), replacePath, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String msg) {
                    if (null != emitter && !emitter.isUnsubscribed()) {
                        emitter.onNext(replacePath);
                        emitter.onCompleted();
                    }
                    Logger.log("onSuccess: " + msg);
                }

                @Override
                public void onFailure(String msg) {
                    if (null != emitter && !emitter.isUnsubscribed()) {
                        // 合成音轨失败，走视频直接复制，不做修改处理
                        File newFile = new File(replacePath);
                        // The copy is made before onNext, so the emitted path already holds the
                        // file's contents.
                        FileUtils.copyFile(new File(originVideo), newFile);
                        emitter.onNext(newFile.getAbsolutePath());
                        emitter.onCompleted();
                    }
                    Logger.log("onFailure: " + msg);
                }
            });
        }).map(result -> (String) result).doOnUnsubscribe(() -> FFmpeg.getInstance(AppContext.getInstance().getContext()).killRunningProcesses());
    }

    /**
     * Fits the music to the video's length, puts it in as the video's audio track at replacePath,
     * and then, through DeleteOldFileFunc, deletes originVideo when replacePath differs and the
     * new file exists. The video duration is probed synchronously at call time in microseconds and
     * divided by 1000 into milliseconds for cutOrLoopAudio; origPath is used only to choose the
     * audio format.
     */
    public static Observable<String> mixVideoAudio(File originMusicFile, String origPath, String originVideo, String replacePath) {
        long duration = FfmpegCommands.getVideoDurationUs(originVideo) / 1000;
        return cutOrLoopAudio(originMusicFile, origPath, duration)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(file -> replaceAudioTrack(originVideo, file, replacePath))
                .observeOn(Schedulers.io())
                .map(new DeleteOldFileFunc(originVideo, replacePath));
    }

    /**
     * Makes the music cover duration milliseconds: a longer track is cut from the start, while a
     * shorter or equal one is concatenated with itself enough times; an unknown format or a failed
     * command emits the original file.
     */
    @NonNull
    private static Observable<File> cutOrLoopAudio(File originMusicFile, String origPath, long duration) {
        FFmpeg.getInstance(AppContext.getInstance().getContext()).killRunningProcesses();
        if (duration > 0) {
            FileMime mime = FileMime.getMime(origPath);
            if (FileMime.UNKNOWN == mime) {
                mime = FfmpegCommands.detectAudioMime(originMusicFile.getAbsolutePath());
                if (FileMime.UNKNOWN == mime) {
                    return Observable.just(new File(originMusicFile.getAbsolutePath()));
                }
            }
            String format = mime.getV();
            // 音频长于目标长度时裁剪，否则循环拼接
            long durationUs = duration * 1000;
            // durationUs and audioDuration are both microseconds, e.g. a 10,000 ms video gives
            // 10,000,000 to compare with the track length.
            long audioDuration = FfmpegCommands.getAudioDurationUs(originMusicFile.getAbsolutePath());
            if (audioDuration > durationUs) {
                File temp = new File(FileUtils.getVideoCachePath("audio_cut" + System.currentTimeMillis() + format));
                return Observable.create(emitter -> {
                    // duration is in milliseconds, so duration / 1000 passes whole seconds, e.g.
                    // 10,500 becomes 10.
                    FfmpegCommands.cutFromStart(originMusicFile.getAbsolutePath(), duration / 1000, temp.getAbsolutePath(), new ExecuteBinaryResponseHandler() {
                        @Override
                        public void onSuccess(String cmd) {
                            if (null != emitter && !emitter.isUnsubscribed()) {
                                emitter.onNext(temp);
                                emitter.onCompleted();
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            if (null != emitter && !emitter.isUnsubscribed()) {
                                emitter.onNext(originMusicFile);
                                emitter.onCompleted();
                            }
                        }
                    });
                });
            } else {
                // Copies needed to cover the target, rounded up: durationUs 10,000,000 with
                // audioDuration 4,000,000 gives ceil(2.5) = 3, so the list names the same file
                // three times; with equal lengths the count is 1 and the single file still goes
                // through concatFiles into a new cache file.
                int count = (int) Math.ceil(durationUs * 1.0f / audioDuration);
                final List<String> files = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    files.add(originMusicFile.getAbsolutePath());
                }
                // The cache name uses the same getV suffix as the cut branch, so the joined output
                // carries the chosen format.
                String cacheFile = FileUtils.getVideoCachePath("audio_append" + System.currentTimeMillis() + format);
                return Observable.create(emitter -> {
                    FfmpegCommands.concatFiles(files, cacheFile, new ExecuteBinaryResponseHandler() {
                        @Override
                        public void onSuccess(String msg) {
                            if (null != emitter && !emitter.isUnsubscribed()) {
                                emitter.onNext(new File(cacheFile));
                                emitter.onCompleted();
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            // Failure falls back to the unlooped original, which may be shorter
                            // than the target.
                            if (null != emitter && !emitter.isUnsubscribed()) {
                                emitter.onNext(originMusicFile);
                                emitter.onCompleted();
                            }
                        }
                    });
                });
            }
        }
        // Reached only when duration is not positive, since every branch above returns.
        return Observable.just(originMusicFile);
    }


    /**
     * Fits the music to duration milliseconds, merges the background audio paths and extra files
     * held by LayersManager into one AAC cache file, then mixes that file with the fitted music
     * into a new AAC file, emitting progress items and then the result.
     */
    public static Observable<ConvertResult> mixBackgroundMusic(File originMusicFile, String origPath, long duration) {
        return cutOrLoopAudio(originMusicFile, origPath, duration)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(musicFile -> {
                    // This runs inside flatMap, so the kill happens once the fitted music arrives,
                    // just before the merge and mix start.
                    FFmpeg.getInstance(AppContext.getInstance().getContext()).killRunningProcesses();
                    List<String> files = new ArrayList<>();
                    String bgMusicPath = FileUtils.getVideoCachePath("bgMusic_" + System.currentTimeMillis() + ".aac");
                    Logger.log("bgMusic: " + bgMusicPath);
                    // A failed merge is only printed; the mix then goes ahead with the fitted
                    // music alone, because the background file is added only if it exists and is
                    // not a directory.
                    try {
                        MediaTrackMerger.mergeAudioByDuration(LayersManager.getInstance().getBgAudioPaths(), LayersManager.getInstance().getExtraFiles(), bgMusicPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    File bgMusic = new File(bgMusicPath);
                    if (!TextUtils.isEmpty(bgMusicPath) && !bgMusic.isDirectory() && bgMusic.exists()) {
                        files.add(bgMusicPath);
                    }
                    // The background file, when present, is listed first and the music second;
                    // this is the order mixAudioTracks receives.
                    files.add(musicFile.getAbsolutePath());
                    // The output goes beside the fitted music: in the video cache directory when
                    // the track was cut or looped, otherwise in the original music's directory.
                    File temp = new File(musicFile.getParent(), "mix_music" + System.currentTimeMillis() + ".aac");
                    Logger.log("convert music User_FFmpeg");
                    return Observable.<Object>create(emitter -> {
                        // Progress percentages are computed against the fitted music's length, not
                        // the background's.
                        long musicDuration = FfmpegCommands.getAudioDurationUs(musicFile.getAbsolutePath());
                        FfmpegCommands.mixAudioTracks(files, temp.getAbsolutePath(),
                                createConvertListener(musicFile, temp, emitter, musicDuration)
                        );
                    }).map(result -> (ConvertResult) result).doOnUnsubscribe(() -> FFmpeg.getInstance(AppContext.getInstance().getContext()).killRunningProcesses());
                });
    }

    /**
     * 裁剪音频到固定长度，并将MP3转换为AAC
     */
    public static Observable<ConvertResult> prepareMusicFile(File originMusicFile, String origPath, long duration) {
        // Only the cut branch applies here; unlike cutOrLoopAudio, music shorter than duration is
        // not looped. The resulting file then goes to convertToAacCover, which converts only MP3.
        return trimAudioToLength(originMusicFile, origPath, duration)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(file -> convertToAacCover(file));
    }

    /**
     * Adapts FFmpeg callbacks to a Subscriber: progress lines become ConvertResult percentages,
     * success emits ConvertResult(temp) and completes, and failure or an empty output raises
     * ApiException with the error_mix_music text. duration is in microseconds, and musicFile is
     * used only for logging.
     */
    @NonNull
    private static ExecuteBinaryResponseHandler createConvertListener(File musicFile, File temp, Subscriber sub, long duration) {
        // 限制粒度
        return new ExecuteBinaryResponseHandler() {
            // recordTime starts at creation, so no progress is sent in the first 500 ms; recordF
            // starts at -1, which differs from every percentage from 0 to 100, so the first value
            // is never dropped as a repeat.
            long recordTime = System.currentTimeMillis();
            int recordF = -1;

            @Override
            public void onFailure(String msg) {
                if (null != sub && !sub.isUnsubscribed()) {
                    // Unlike the cut and replace helpers, failure here ends the stream with an
                    // error rather than falling back.
                    sub.onError(new ApiException(-1, AppContext.getStringById(R.string.error_mix_music)));
                }
            }

            @Override
            public void onSuccess(String msg) {
                if (null != sub && !sub.isUnsubscribed()) {
                    Logger.log("convert music success " + temp + "");
                    Logger.log("convert music musicFile " + musicFile.getAbsolutePath());
                    // A missing or empty output ends the stream with an error.
                    if (temp != null && temp.exists() && temp.length() > 0) {
                        sub.onNext(new ConvertResult(temp));
                        sub.onCompleted();
                    } else {
                        sub.onError(new ApiException(-1, AppContext.getStringById(R.string.error_mix_music)));
                    }
                }
            }

            @Override
            public void onProgress(String msg) {
                // msg -> frame=  195 fps=0.0 q=-1.0 Lsize=    2995kB time=00:00:13.00 bitrate=1885.6kbits/s
                if (!msg.contains("time=")) {
                    return;
                }
                if (null != sub && !sub.isUnsubscribed()) {
                    // Exactly eight characters after "time=" are read, the HH:MM:SS part, so
                    // fractional seconds such as .00 are dropped before parsing to milliseconds.
                    int startIdex = msg.indexOf("time=");
                    String timeText = msg.substring(startIdex + 5, startIdex + 5 + 8); // 00:00:13
                    long ct = DateUtils.parseTimeMillis(timeText);
                    // Percentage capped at 100, e.g. ct 6,500 ms against duration 13,000,000 us gives 50.
                    int f = (int) Math.min(100, (ct * 100.0f) / (duration / 1000.0f));

                    Logger.log("convert music time: " + timeText + ", ct: " + ct + ", t: " + duration + ", f: " + f + ", msg: " + msg);
                    // A value is sent only when it changed and more than 500 ms passed since the
                    // last send: 40 sent at 0 ms, then 41 at 300 ms is dropped, and 41 at 600 ms
                    // is sent.
                    long time = System.currentTimeMillis();
                    // 限制一下发送进度的频率
                    if (recordF != f && time - recordTime > 500) {
                        Logger.log("convert music aac send f=" + f);
                        sub.onNext(new ConvertResult(f));
                        recordTime = time;
                        recordF = f;
                    }
                }
            }
        };
    }

    /**
     * One item type for both progress and completion: a progress item has file null, while the
     * final item carries file and leaves progress at 0, so subscribers tell them apart by file.
     */
    public static class ConvertResult {
        public File file;
        public int progress;

        public ConvertResult(File file) {
            this.file = file;
        }

        public ConvertResult(int progress) {
            this.progress = progress;
        }
    }


    // 压缩
    public static Observable<ConvertResult> extractVideoThumb(String originPath, long duration, long extractSize, long currentSize, long goalSize, int crf) {
        // When currentSize is below goalSize the original path goes straight to compression;
        // otherwise cutByMillis first writes a clip into the thumbnail directory from duration and
        // extractSize, falling back to the original on failure. The chosen path is then compressed
        // with crf to a new MP4 through createConvertListener, so subscribers get progress items
        // and then the compressed file.
        FFmpeg.getInstance(AppContext.getInstance().getContext()).killRunningProcesses();
        return Observable.<String>create(emitter -> {
            // The size check sits inside create, so it runs at subscription time, and the return
            // skips the cut entirely.
            if (currentSize < goalSize && null != emitter && !emitter.isUnsubscribed()) {
                emitter.onNext(originPath);
                emitter.onCompleted();
                return;
            }
            String thumbPath = FileUtils.getVideoThumbnailPath("video_thumb_" + System.currentTimeMillis() + ".mp4");
            FfmpegCommands.cutByMillis(originPath, duration, extractSize, thumbPath, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String msg) {
                    if (null != emitter && !emitter.isUnsubscribed()) {
                        emitter.onNext(thumbPath);
                        emitter.onCompleted();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (null != emitter && !emitter.isUnsubscribed()) {
                        emitter.onNext(originPath);
                        emitter.onCompleted();
                    }
                }
            });
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(filePath -> Observable.<Object>create(emitter -> {
                    String newPath = FileUtils.getVideoThumbnailPath("video_compress_" + System.currentTimeMillis() + ".mp4");
                    // Progress is measured against the chosen file's own length, which is the
                    // clip's length when the cut succeeded.
                    long videoDuration = FfmpegCommands.getVideoDurationUs(filePath);
                    FfmpegCommands.compressVideo(filePath, newPath, crf, createConvertListener(new File(filePath), new File(newPath), emitter, videoDuration));
                }))
                .map(result -> ((ConvertResult) result))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnUnsubscribe(() -> FFmpeg.getInstance(AppContext.getInstance().getContext()).killRunningProcesses());
    }
}
