// Stand-in for the GDT (Tencent) ad SDK: no ad.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private static final int NO_AD = 5004;
    private final SplashADListener listener;

    /** Old API: fetches and shows at once; answers onNoAD(int). */
    public SplashAD(Activity activity, ViewGroup container, View skipContainer, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(NO_AD));
    }

    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener) {
        this.listener = listener;
    }

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(NO_AD, "no ad")));
    }

    /**
     * Ignored here; GDT calls this listener before an ad starts an app download.
     */
    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }
}
