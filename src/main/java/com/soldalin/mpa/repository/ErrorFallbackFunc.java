/*
 * Rx onErrorResumeNext handler used by refreshThen. On any error it hands the fallback and the
 * throwable to ApiRepository.fallbackOnError and resumes with the stored fallback observable.
 */
package com.soldalin.mpa.repository;

import rx.Observable;
import rx.functions.Func1;

public final class ErrorFallbackFunc implements Func1 {
    public final Observable fallback;
    public ErrorFallbackFunc(Observable fallback) { this.fallback = fallback; }

    @Override
    public final Object call(Object value) {
        Observable fallback = this.fallback;
        ApiRepository.fallbackOnError(fallback, (Throwable) value);
        return fallback;
    }
}
