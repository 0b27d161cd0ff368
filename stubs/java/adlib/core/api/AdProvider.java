// Stand-in for the Starry ad adapter API (adlib.core.api): no ad.
package adlib.core.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Each of the three show calls takes either its Activity or its container only through a
 * WeakReference.
 */
public interface AdProvider {
    boolean isSupported(Activity context);

    void init(Context context, AdSettings.Config config);

    void showSplash(WeakReference<Activity> activity, String id, ViewGroup viewGroup, SplashAdCallback callback);

    void showBannerAd(Activity activity, String id, int width, int height, WeakReference<ViewGroup> viewGroup,
                      String page, String position, BannerAdCallback listener);

    void showVideoAd(WeakReference<Activity> activity, String id, String page, VideoAdCallback callback);

    void recycle(Object ad);
}
