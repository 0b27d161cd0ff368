// Stand-in for the OPPO mobad ad SDK: no ad.
package com.oppo.mobad.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.oppo.mobad.listener.ISplashAdListener;

public class SplashAd {
    public SplashAd(Activity activity, ViewGroup container, String posId, final ISplashAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed("no ad"));
    }
}
