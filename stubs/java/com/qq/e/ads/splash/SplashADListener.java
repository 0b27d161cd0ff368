// Stand-in for the GDT (Tencent) ad SDK: no ad.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

// Callers of two SDK generations implement it: the old one with onNoAD(int), the new one with
// onNoAD(AdError), onADExposure and onADLoaded.
public interface SplashADListener {
    void onADDismissed();

    default void onNoAD(int errorCode) {
    }

    default void onNoAD(AdError error) {
    }

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    default void onADExposure() {
    }

    default void onADLoaded(long expireTimestamp) {
    }
}
