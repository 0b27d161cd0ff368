/*
 * Cuts a millisecond range out of a local song as an Rx Observable. On subscription the song is
 * opened with CheapSoundFile, whose progress callback posts a MusicCutEvent of fraction × 99 and
 * returns false once the subscriber has unsubscribed. After the range is checked, ffmpeg writes
 * the cut to a new timestamp-named file in the music cache. On success the same Music object is
 * changed in place to point at that file and is emitted; any failure ends in onError.
 */
package com.soldalin.mpa.utils;

import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.model.Music;
import com.soldalin.mpa.model.event.MusicCutEvent;
import com.soldalin.mpa.params.exception.ApiException;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.soldalin.mpa.util.FfmpegCommands;
import com.soldalin.mpa.util.FileUtils;
import com.soldalin.mpa.utils.soundFile.CheapSoundFile;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import rx.Observable;

/**
 * Cuts the range start..end (ms of a track duration ms long) out of a local song into a new file
 * in the music cache with ffmpeg, posting MusicCutEvent progress while the song is read; emits the
 * music pointing at the new file.
 */
public class MusicCutter {

    public static Observable<Music> cut(Music music, long start, long end, long duration) {
        return Observable.create(subscriber -> {
            try {
                CheapSoundFile soundFile = CheapSoundFile.openSoundFile(music.url, fraction -> {
                    EventBus.getDefault().post(new MusicCutEvent(fraction * 99));
                    return !subscriber.isUnsubscribed();
                });
                // An unreadable or empty song, a non-positive duration, or an empty or reversed
                // range (for example start 5000, end 5000) fails with the cut error before ffmpeg
                // runs.
                if (soundFile == null || soundFile.getNumFrames() == 0 || duration <= 0 || end <= start) {
                    throw new ApiException(-1, AppContext.getStringById(R.string.error_music_cut));
                }
                // Unsubscribing during the read ends quietly, without emitting anything or
                // starting ffmpeg.
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                String name = new File(music.url).getName();
                // Keeps the source extension, so song.mp3 becomes cut_<millis>.mp3. A name without
                // a dot gives lastIndexOf -1, and substring then throws, which ends in onError
                // below.
                File file = new File(FileUtils.getMusicCachePath("cut_" + System.currentTimeMillis() + name.substring(name.lastIndexOf("."))));
                FfmpegCommands.cutByMillis(music.url, start, end, file.getAbsolutePath(), new ExecuteBinaryResponseHandler() {
                    @Override
                    public void onSuccess(String message) {
                        music.url = file.getAbsolutePath();
                        music.localSize = file.length();
                        // The duration becomes the range length: 5000..35000 gives 30000.
                        music.duration = (int) (end - start);
                        subscriber.onNext(music);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(String message) {
                        subscriber.onError(new ApiException(-1, AppContext.getStringById(R.string.error_music_cut)));
                    }
                });
            } catch (Exception e) {
                // Exceptions thrown above, including the range check's error, reach the subscriber
                // as onError.
                subscriber.onError(e);
            }
        });
    }
}
