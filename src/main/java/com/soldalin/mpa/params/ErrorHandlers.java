/*
 * Maps any Throwable from a request chain to an ApiException. The same mapping is plugged into Rx
 * through onErrorResumeNext.
 */
package com.soldalin.mpa.params;

import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.params.exception.ApiException;
import com.soldalin.mpa.params.exception.NoNetworkException;

import java.io.IOException;

import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;
import rx.functions.Func1;

/**
 * Turns every failure into an ApiException, so callers see one error type.
 */
public final class ErrorHandlers {

    private ErrorHandlers() { }

    public static <T> Func1<Throwable, Observable<T>> errorResumeFunc() {
        return throwable -> Observable.error(toApiException(throwable));
    }

    public static ApiException toApiException(Throwable throwable) {
        // Checked first, so server failures keep their own code and message.
        if (throwable instanceof ApiException) {
            return (ApiException) throwable;
        }
        // No-network and I/O failures share code -1 and the network_error text.
        if (throwable instanceof NoNetworkException || throwable instanceof IOException) {
            return new ApiException(-1, AppContext.getStringById(R.string.network_error));
        }
        if (throwable instanceof HttpException) {
            // HTTP failures keep their status code, for example 500, but show the same
            // network_error text.
            return new ApiException(((HttpException) throwable).code(), AppContext.getStringById(R.string.network_error));
        }
        // Anything else gets code -1 and keeps its own message, which may be null.
        return new ApiException(-1, throwable.getMessage());
    }
}
