// Stand-in for the Starry ad aggregation SDK (ad.sdk.core): no ad.
package ad.sdk.core;

import ad.base.model.AdSource;
import ad.sdk.core.model.AdEventType;

/**
 * Of the two onAdClick overloads, only the AdSource one has a default body, and that body is
 * empty.
 */
public interface NativeAdCallback {
    void onAdEvent(AdEventType event, AdPlatform channel, String id, int errCode, String errMsg);

    void onAdClick(AdPlatform channel, String id);

    default void onAdClick(AdSource adView, String source) {
    }

    void onAdState(AdPlatform channel, String id, int errCode);

    void onRenderFail(int code, int extra, AdPlatform channel);

    void onLoadError(int code, String msg, AdPlatform channel);

    boolean isAllowed(String id, String slot);

    void onExposure(Object adView);

    boolean shouldShow(String id, String slot);
}
