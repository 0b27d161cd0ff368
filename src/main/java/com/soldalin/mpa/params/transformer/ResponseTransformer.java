package com.soldalin.mpa.params.transformer;

import com.soldalin.mpa.model.Response;
import com.soldalin.mpa.params.ErrorHandlers;
import com.soldalin.mpa.params.exception.ApiException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Keeps the Response of a successful call; a failed one becomes ApiException(code, msg).
 * Runs the request on the io scheduler and delivers on the main thread.
 */
public final class ResponseTransformer {

    private ResponseTransformer() { }

    public static <T> Observable.Transformer<Response<T>, Response<T>> create() {
        return upstream -> upstream
                .flatMap(response -> {
                    if (response == null) {
                        return Observable.<Response<T>>error(new ApiException(-1, null));
                    }
                    if (!response.isSuccess()) {
                        return Observable.<Response<T>>error(new ApiException(response.code, response.msg));
                    }
                    return Observable.just(response);
                })
                .onErrorResumeNext(ErrorHandlers.<Response<T>>errorResumeFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
