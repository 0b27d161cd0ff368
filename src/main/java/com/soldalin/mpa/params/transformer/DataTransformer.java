package com.soldalin.mpa.params.transformer;

import com.soldalin.mpa.model.Response;
import com.soldalin.mpa.params.ErrorHandlers;
import com.soldalin.mpa.params.exception.ApiException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Unwraps the payload of a successful Response; a failed one becomes ApiException(code, msg).
 * Runs the request on the io scheduler and delivers on the main thread.
 */
public final class DataTransformer {

    private DataTransformer() { }

    public static <T> Observable.Transformer<Response<T>, T> create() {
        return upstream -> upstream
                .flatMap(response -> {
                    if (response == null) {
                        return Observable.<T>error(new ApiException(-1, null));
                    }
                    if (!response.isSuccess()) {
                        return Observable.<T>error(new ApiException(response.code, response.msg));
                    }
                    return Observable.just(response.data);
                })
                .onErrorResumeNext(ErrorHandlers.<T>errorResumeFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
