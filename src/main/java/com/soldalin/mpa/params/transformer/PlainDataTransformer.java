/*
 * Builds an Rx transformer that turns a Response stream into its payload. It fails with an
 * ApiException when the response is null or not successful.
 */
package com.soldalin.mpa.params.transformer;

import com.soldalin.mpa.model.Response;
import com.soldalin.mpa.params.ErrorHandlers;
import com.soldalin.mpa.params.exception.ApiException;

import rx.Observable;

/**
 * Like DataTransformer, without changing threads: the caller's schedulers apply.
 */
public final class PlainDataTransformer {

    private PlainDataTransformer() { }

    public static <T> Observable.Transformer<Response<T>, T> create() {
        return upstream -> upstream
                .flatMap(response -> {
                    if (response == null) {
                        // A null response gets code -1 and no message.
                        return Observable.<T>error(new ApiException(-1, null));
                    }
                    if (!response.isSuccess()) {
                        return Observable.<T>error(new ApiException(response.code, response.msg));
                    }
                    return Observable.just(response.data);
                })
                .onErrorResumeNext(ErrorHandlers.<T>errorResumeFunc());
    }
}
