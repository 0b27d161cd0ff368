// Stand-in for the Starry ad aggregation SDK (ad.sdk.core): no ad.
package ad.sdk.core;

import ad.sdk.core.model.AdEventType;

public interface SplashAdCallback {
    void onAdEvent(AdEventType event, AdPlatform channel, String id, int errCode, String errMsg);

    void onAdClick(AdPlatform channel, String id);

    void onAdState(AdPlatform channel, String id, int errCode);

    boolean isEnabled();
}
