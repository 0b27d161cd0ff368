/*
 * Serves three kinds of request from WebActivity. The share and web-action requests load the app
 * config through ConfigRepository, are held with add and composed with deliverFirst, and their
 * callbacks receive the current view, which closes its loading indicator on success and on error.
 * Location is read synchronously from the platform LocationManager and handed to the activity's
 * web controller.
 */
package com.soldalin.mpa.ui.webgroup;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.model.AppConfig;
import com.soldalin.mpa.model.JinWeiDu;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.repository.ConfigRepository;
import com.soldalin.mpa.repository.ShareHelper;
import com.soldalin.mpa.ui.base.BasePresent;
import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.util.ToastUtil;

/**
 * WebActivity's presenter: the server's default share, the app config a page action needs, and
 * the device location a page asks for.
 */
public class WebPresent extends BasePresent<WebActivity> {
    /**
     * Written by WebPresentInjector, so it must stay package-visible.
     */
    ApiRepository repository;

    /** Something a page asked for that needs the app config. */
    public interface WebAction {
        void onAppConfig(AppConfig config);
    }

    @Override
    public void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }

    /** Shares the config's share info; the activity shows loading before this call. */
    public void requestDefaultShare() {
        // Loading is hidden on success and on error alike, so the indicator always ends.
        add(ConfigRepository.getInstance().loadAppConfig(repository)
                .compose(deliverFirst())
                .subscribe(createSubscriber((view, config) -> {
                    view.hideLoading();
                    IntentNavigator.shareEntity(view, ShareHelper.fromShareInfo(config.shareInfo, true));
                }, (view, error) -> {
                    view.hideLoading();
                    ToastUtil.showApiError(error);
                })));
    }

    public void processWebAction(WebActivity activity, WebAction webAction) {
        // The page's action runs only on success; an error only shows a toast.
        add(ConfigRepository.getInstance().loadAppConfigForActivity(repository, activity)
                .compose(deliverFirst())
                .subscribe(createSubscriber((view, config) -> {
                    view.dismissLoadingDialog();
                    webAction.onAppConfig(config);
                }, (view, error) -> {
                    view.dismissLoadingDialog();
                    ToastUtil.showApiError(error);
                })));
    }

    /**
     * The last known position (null without location permission or fix) goes to the web
     * controller; isClick tells it the page asked through "getLngLat".
     */
    public void startLocation(Context context, boolean isClick) {
        WebActivity view = getView();
        // Without a view or web controller nothing is reported to the page.
        if (view == null || view.getWebHelper() == null) return;
        // A null context means the activity itself; WebLocationActivity passes null.
        if (context == null) context = view;
        view.getWebHelper().onLngLatResult(lastKnownLocation(context), isClick);
    }

    private static JinWeiDu lastKnownLocation(Context context) {
        // Either permission is enough; only when both are missing does it return null.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        try {
            // Only enabled providers, in list order; the first non-null fix wins even if another
            // provider's is newer. Longitude comes before latitude in the JinWeiDu constructor.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return new JinWeiDu(location.getLongitude(), location.getLatitude());
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return null;
    }
}
