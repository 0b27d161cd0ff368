// Stand-in for the GDT (Tencent) ad SDK: no ad.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {
    private BannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setADListener(BannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(5004, "no ad")));
        }
    }

    /**
     * No rotation here; GDT's banner reloads itself every given number of seconds.
     */
    public void setRefresh(int seconds) {
    }

    public void setShowClose(boolean showClose) {
    }

    public void destroy() {
    }
}
