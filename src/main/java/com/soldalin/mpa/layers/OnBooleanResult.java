/*
 * RxJava function that passes the stored source Observable and the incoming Boolean to
 * ThemeManager.handleNetworkResult, then returns source as its result.
 */
package com.soldalin.mpa.layers;

import rx.Observable;
import rx.functions.Func1;

public final class OnBooleanResult implements Func1 {
    public final Observable source;

    @Override
    public final Object call(Object it) {
        Observable observable = this.source;
        ThemeManager.handleNetworkResult(observable, (Boolean)it);
        return observable;
    }

    public OnBooleanResult(Observable source) {
        this.source = source;
    }
}
