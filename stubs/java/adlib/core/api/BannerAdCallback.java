// Stand-in for the Starry ad adapter API (adlib.core.api): no ad.
package adlib.core.api;

import adlib.core.api.event.EventAction;

public interface BannerAdCallback {
    void onHolderCreated(Object holder);

    boolean canShow(String tag, String position);

    void onEvent(EventAction action, AdPlatform platform, String id, int code, String msg);

    void onError(int code, String msg, AdPlatform platform);

    void onRendered(int width, int height, AdPlatform platform);

    void onClick(AdPlatform platform, String id);
}
