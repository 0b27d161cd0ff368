/*
 * Func1 that hands the stored Observable and incoming Boolean to ThemeManager.handleCheckResult,
 * then returns the Observable. A non-Boolean argument throws ClassCastException.
 */
package com.soldalin.mpa.layers;

import rx.Observable;
import rx.functions.Func1;

public final class ObservableGateFunc2 implements Func1 {
    public final Observable observable;

    public ObservableGateFunc2(Observable observable) {
        this.observable = observable;
    }

    @Override
    public final Object call(Object flag) {
        ThemeManager.handleCheckResult(this.observable, (Boolean) flag);
        return this.observable;
    }
}
