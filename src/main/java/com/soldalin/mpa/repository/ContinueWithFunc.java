package com.soldalin.mpa.repository;

import rx.Observable;
import rx.functions.Func1;

/**
 * Used by refreshThen: whatever sessionClean emits, continues with the stored observable.
 */
public final class ContinueWithFunc implements Func1 {
    public final Observable next;
    public ContinueWithFunc(Observable next) { this.next = next; }

    @Override
    public final Object call(Object value) {
        return ApiRepository.continueWith(next, value);
    }
}
