/*
 * RxJava 1 transformer applied with compose() to a stream of upload events. Events flagged
 * needShowProgress are posted to the default EventBus and dropped from the stream. Each remaining
 * event calls the listener given to of() when it carries an uploadUrl. Once currentSize equals
 * totalSize, the event is marked isAllUpload and posted again.
 */
package com.soldalin.mpa.network.compose;

import android.text.TextUtils;

import com.soldalin.mpa.model.event.UploadProgressEvent;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

/**
 * Splits upload events: progress-only events go to EventBus.getDefault().post and are dropped from the stream;
 * the rest reach the listener and completion check.
 */
public class ComposeUploadProgress implements Observable.Transformer<UploadProgressEvent,UploadProgressEvent> {

    UploadFileSuccessListener listener;

    public interface UploadFileSuccessListener
    {
        void onSuccess(String fileUrl);
    }


    public static ComposeUploadProgress of(UploadFileSuccessListener listener)
    {
        return new ComposeUploadProgress(listener);
    }

    private ComposeUploadProgress(UploadFileSuccessListener listener)
    {
        this.listener = listener;
    }

    @Override
    public Observable<UploadProgressEvent> call(Observable<UploadProgressEvent> events) {
        // 需要显示进度的事件直接发出，不再向下传递
        return events.filter(event -> {
                    if (event.needShowProgress) {
                        EventBus.getDefault().post(event);
                    }
                    return !event.needShowProgress;
                })
                .map(event -> {
                    // Runs for every event that passes the filter and has a non-empty uploadUrl,
                    // not only the last one. A null listener just skips the callback.
                    if (listener != null && !TextUtils.isEmpty(event.uploadUrl)) {
                        listener.onSuccess(event.uploadUrl);
                    }
                    // Example: currentSize 2048 and totalSize 2048 set isAllUpload and post the
                    // event. The event is still returned downstream afterwards.
                    if (event != null && event.currentSize == event.totalSize) {
                        event.isAllUpload = true;
                        EventBus.getDefault().post(event);
                    }
                    return event;
                });
    }


}
