/*
 * Builds the local music list: it reads audio entries from the MediaStore, keeps only existing
 * files with a supported extension, and delivers them as one page of a list response. It also
 * registers an uploaded file with the server and posts the result as an UploadMusicEvent before
 * closing the screen.
 */
package com.soldalin.mpa.ui.module.music;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.model.ListData;
import com.soldalin.mpa.model.Music;
import com.soldalin.mpa.model.Response;
import com.soldalin.mpa.model.event.UploadMusicEvent;
import com.soldalin.mpa.params.exception.ApiException;
import com.soldalin.mpa.ui.listgroup.base.BaseListPresent;
import com.soldalin.mpa.utils.ErrorHandler;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MusicPresent extends BaseListPresent<Music, MusicActivity> {
    /**
     * -1 means nothing is selected; every reload resets it.
     */
    public int selectedIndex = -1;

    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }

    /**
     * The page number is ignored: each call returns the full list sorted by title key.
     */
    @Override
    public Observable<Response<ListData<Music>>> loadMusicPage(int page) {
        selectedIndex = -1;
        Response<ListData<Music>> response = new Response<>(1, null, null);
        Cursor cursor;
        try {
            ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
            // Without a resolver or cursor, the response is returned with null data rather than an
            // error.
            if (resolver == null) return Observable.just(response);
            cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title_key");
            if (cursor == null) return Observable.just(response);
        } catch (Exception e) {
            // Any failure of the query, such as a missing storage permission, becomes an
            // ApiException with code -5001.
            return Observable.error(new ApiException(-5001, AppContext.getFormattedString(R.string.error_permission_sd)));
        }
        List<Music> musics;
        // Rows are read on the calling thread; subscribeOn below only moves the emission and
        // mapping. On a runtime error the cursor is closed before rethrowing.
        try {
            musics = readMusicList(cursor);
        } catch (RuntimeException e) {
            cursor.close();
            throw e;
        }
        return Observable.just(musics)
                .map(list -> {
                    response.data = new ListData<>();
                    response.data.list = list;
                    return response;
                })
                .doOnUnsubscribe(() -> {
                    // On success the cursor stays open until the subscriber unsubscribes.
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private List<Music> readMusicList(Cursor cursor) {
        List<Music> musics = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String name = cursor.getString((cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

                // Rows without a path or without a dot are skipped; continue goes on to
                // moveToNext.
                if (url == null || url.length() <= 0 || !url.contains(".")) continue;
                // The extension is taken from the last dot and compared case-sensitively.
                // "/music/a.MP3" is excluded, and "/dir.x/song" yields ".x/song" and is dropped.
                String fileType = url.substring(url.lastIndexOf("."), url.length());

                if (".mp3".equals(fileType) || ".wav".equals(fileType)
                        || ".aac".equals(fileType) || ".amr".equals(fileType)) {
                    Music music = new Music();
                    music.name = name;
                    music.localSize = size;
                    music.duration = duration;
                    music.url = url;
                    // Entries whose file no longer exists on disk are left out.
                    if (new File(url).exists()) {
                        musics.add(music);
                    }
                }
            } while (cursor.moveToNext());
        }
        return musics;
    }


    /**
     * Works like the cut screen's registration but finishes without setting a result.
     */
    public void uploadMusicFile(Music music, String filePath) {
        add(albumRepository.addMusic(filePath, music.getUploadName())
                .compose(deliverFirst())
                .subscribe(createSubscriber((activity, callback) -> {
                    callback.url = filePath;
                    EventBus.getDefault().post(new UploadMusicEvent(callback));
                    activity.hideLoading();
                    activity.finish();
                }, (activity, ex) -> {
                    ErrorHandler.handle(ex);
                    activity.hideLoading();
                })));
    }
}
