// Stand-in for the Starry ad adapter API (adlib.core.api): no ad.
package adlib.core.api;

import adlib.core.api.event.EventAction;

public interface VideoAdCallback {
    void onEvent(EventAction action, AdPlatform platform, String id, int code, String msg);

    boolean isActive();

    void onFail(int code, String msg);

    void onClick(AdPlatform platform, String id);

    void onClose(boolean reward);
}
