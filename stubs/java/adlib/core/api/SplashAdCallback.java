// Stand-in for the Starry ad adapter API (adlib.core.api): no ad.
package adlib.core.api;

public interface SplashAdCallback {
    boolean isActive();

    void onSuccess();

    void onError(int code, String msg);

    void onClick(AdPlatform platform, String id);
}
