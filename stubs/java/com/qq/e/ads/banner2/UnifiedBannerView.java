// Stand-in for the GDT (Tencent) ad SDK: no ad.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;
    private int refreshSeconds;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void setRefresh(int seconds) {
        refreshSeconds = seconds;
    }

    /** Answers no ad after the refresh interval (a caller may load again from onNoAD). */
    public void loadAD() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onNoAD(new AdError(5004, "no ad")),
                refreshSeconds * 1000L);
    }

    public void destroy() {
    }
}
