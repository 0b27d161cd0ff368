// Stand-in for the OPPO mobad ad SDK: no ad.
package com.oppo.mobad.listener;

public interface ISplashAdListener extends IBaseAdListener {
    void onAdDismissed();

    void onAdShow();

    void onAdReady();

    void onAdClick();
}
