/*
 * Cuts the selected range into a new audio file, uploads it with a storage token, and registers
 * the uploaded URL with the server. cutAndSave runs MusicCutter off the main thread and on success
 * calls startUpload. startUpload tags the upload so the activity can match its UploadProgressEvent
 * instances. uploadFiles ends in uploadMusicFile. cutSubscription and uploadSubscription are kept
 * so cancel can stop whichever step is running.
 */
package com.soldalin.mpa.ui.module.music;

import android.app.Activity;
import android.text.TextUtils;

import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.repository.MediaUploader;
import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.model.Music;
import com.soldalin.mpa.model.QinNiuToken;
import com.soldalin.mpa.model.event.UploadMusicEvent;
import com.soldalin.mpa.model.event.UploadProgressEvent;
import com.soldalin.mpa.model.web.UploadMusic;
import com.soldalin.mpa.network.compose.ComposeUploadProgress;
import com.soldalin.mpa.ui.base.BasePresent;
import com.soldalin.mpa.utils.ErrorHandler;
import com.soldalin.mpa.utils.MusicCutter;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MusicCutPresent extends BasePresent<MusicCutActivity> {
    public ApiRepository uploader;
    /**
     * Last fetched upload token, reused while it has not timed out.
     */
    QinNiuToken token;
    String uploadTag;

    /**
     * Progress event of the running upload, kept so a rebuilt activity can show it again; cleared
     * when the upload ends.
     */
    public UploadProgressEvent uploadProgress;

    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }

    public void startUpload(Music music, UploadMusic uploadMusic) {
        // Class name plus the current time gives each upload its own tag, which isCurrentUpload
        // matches.
        uploadTag = MusicCutActivity.class.getName() + "_" + System.currentTimeMillis();
        ArrayList<String> files = new ArrayList<>();
        files.add(music.url);
        uploadFiles(music, uploadTag, uploadMusic.isPrivate(), uploadMusic.imageType, uploadMusic.dir, files);
    }

    private Subscription uploadSubscription;

    private void uploadFiles(Music music, String tag,
                             boolean isPrivate, String fileUploadType, String dir, ArrayList<String> data) {
        ArrayList<String> urls = new ArrayList<>();
        // The token check in compose runs when the chain is built: if a cached token is still
        // valid, the token request is replaced by that token.
        add(uploadSubscription = uploader
                .getQiniuToken(isPrivate ? 1 : 0, fileUploadType)
                .doOnNext(qinNiuToken -> token = qinNiuToken)
                .compose(observable -> token != null && !token.isTimeout() ? Observable.just(token) : observable)
                .flatMap(qinNiuToken -> Observable.from(data))
                .concatMap(file -> {
                    // concatMap uploads the files one after another. They all share one
                    // UploadProgressEvent sized by the file count, and each uploaded URL is
                    // collected into urls.
                    UploadProgressEvent event = uploadProgress != null ? uploadProgress : new UploadProgressEvent(data.size(), tag);
                    uploadProgress = event;
                    return MediaUploader
                            .uploadFile(token, file, dir, event)
                            .compose(ComposeUploadProgress.of(url -> urls.add(url)));
                })
                .toList()
                .map(list -> {
                    // The uploaded local file, here the cut output, is deleted once every upload
                    // has finished.
                    File file = new File(music.url);
                    if (file != null)
                        if (file.exists())
                            file.delete();
                    return list;
                })
                .compose(deliverFirst())
                .doOnUnsubscribe(() -> {
                    // Clearing the tag on unsubscribe, including after cancel, makes
                    // isCurrentUpload reject late progress events.
                    uploadTag = null;
                    uploadProgress = null;
                })
                .subscribe(createSubscriber((activity, result) -> {
                    uploadProgress = null;
                    // Only the first URL is registered; startUpload passes a single file.
                    uploadMusicFile(music, urls.get(0));
                }, (activity, ex) -> {
                    ErrorHandler.showText(ex.message);
                    // For error code -9999 the progress is marked complete and pushed to the
                    // activity, so its upload dialog closes.
                    if (uploadProgress != null && ex.code == -9999) {
                        uploadProgress.isAllUpload = true;
                        activity.onUploadProgressEvent(uploadProgress);
                    }
                    activity.hideLoading();
                    uploadProgress = null;
                })));
    }


    /**
     * Registers the uploaded file under the music's upload name. On success it posts an
     * UploadMusicEvent carrying the URL and closes the screen with RESULT_OK.
     */
    public void uploadMusicFile(Music music, String filePath) {
        add(uploader.addMusic(filePath, music.getUploadName())
                .compose(deliverFirst())
                .subscribe(createSubscriber((activity, callback) -> {
                    callback.url = filePath;
                    EventBus.getDefault().post(new UploadMusicEvent(callback));
                    activity.hideLoading();
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }, (activity, ex) -> {
                    ErrorHandler.handle(ex);
                    activity.hideLoading();
                })));
    }

    public boolean isCurrentUpload(String tag) {
        // A null or empty tag never matches, so events are refused while no upload is running.
        return !TextUtils.isEmpty(uploadTag) && uploadTag.equals(tag);
    }


    private Subscription cutSubscription;

    public void cutAndSave(Music music, UploadMusic uploadMusic, long startPosition, long endPosition, long duration) {
        // The cut works on a clone of the music; the result reaches the main thread after a fixed
        // 2000 ms delay.
        add(cutSubscription = MusicCutter.cut(music.clone(), startPosition, endPosition, duration)
                .delay(2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(deliverFirst())
                .subscribe(createSubscriber((activity, cutMusic) -> {
                    // The cut dialog stops cancelling on dismiss before the upload starts.
                    activity.resetCutState();
                    activity.showLoading();
                    startUpload(cutMusic, uploadMusic);
                }, (activity, ex) -> {
                    ErrorHandler.handle(ex);
                    activity.hideLoading();
                })));
    }

    /**
     * Each running step is unsubscribed; null or finished subscriptions are skipped.
     */
    public void cancel() {
        if (cutSubscription != null && !cutSubscription.isUnsubscribed()) {
            cutSubscription.unsubscribe();
            cutSubscription = null;
        }
        if (uploadSubscription != null && !uploadSubscription.isUnsubscribed()) {
            uploadSubscription.unsubscribe();
            uploadSubscription = null;
        }
    }
}
