/*
 * Func1 that passes its Boolean argument and the wrapped Observable to ThemeManager.handleFlag,
 * then returns that Observable unchanged.
 */
package com.soldalin.mpa.layers;

import rx.Observable;
import rx.functions.Func1;

public final class ObservableGateFunc1 implements Func1 {
    public final Observable observable;

    public ObservableGateFunc1(Observable observable) {
        this.observable = observable;
    }

    @Override
    public final Object call(Object flag) {
        ThemeManager.handleFlag(this.observable, (Boolean) flag);
        return this.observable;
    }
}
