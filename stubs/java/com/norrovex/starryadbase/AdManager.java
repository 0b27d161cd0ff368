// Stand-in for the Starry ad manager SDK (com.norrovex.starryadbase): no ad.
package com.norrovex.starryadbase;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import ad.sdk.core.AdConfig;
import ad.sdk.core.AdPlatform;
import ad.sdk.core.AdType;
import ad.sdk.core.NativeAdCallback;
import ad.sdk.core.RewardVideoAdCallback;

import java.lang.ref.WeakReference;

public class AdManager {
    private static final int NO_AD = -1;
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** No platform has been chosen for any ad type. */
    public AdPlatform getPlatform(Context context, AdType type) {
        return null;
    }

    public void init(Context context, AdConfig config) {
    }

    public void showRewardVideoAd(WeakReference<Activity> activity, final RewardVideoAdCallback callback) {
        // No video ad to show: the SDK's failure callback, as for the other ad types.
        new Handler(Looper.getMainLooper()).post(() -> callback.onFail(NO_AD, "no ad"));
    }

    public void loadAd(Activity activity, int width, int height, WeakReference<ViewGroup> container,
                       final NativeAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onLoadError(NO_AD, "no ad", null));
    }
}
