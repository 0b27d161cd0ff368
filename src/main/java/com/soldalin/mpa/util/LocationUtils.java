/*
 * Checks whether a location provider is on, and supplies the device position as a one-shot Rx
 * source. On subscribe, LocationOnSubscribe uses the last known fix from the best enabled provider
 * when there is one. Otherwise it registers a listener and waits for the first update. Either way,
 * deliverLocation emits one JinWeiDu, caches it in PreferenceCache under "jinweidu" and completes,
 * and unsubscribing removes any pending listener.
 */
package com.soldalin.mpa.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.model.JinWeiDu;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

public class LocationUtils {
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        // Returns true when either GPS or network positioning is enabled, so network alone is
        // enough.
        boolean flag1 = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean flag2 = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return flag1 || flag2;
    }

    public static class LocationOnSubscribe implements Observable.OnSubscribe<JinWeiDu> {
        private void deliverLocation(Subscriber<? super JinWeiDu> subscriber,
                                     Location currentLocation) {
            // Nothing is cached or emitted once the subscriber has unsubscribed. JinWeiDu takes
            // longitude first, then latitude.
            if (subscriber != null && !subscriber.isUnsubscribed()) {
                JinWeiDu info = new JinWeiDu(currentLocation.getLongitude(), currentLocation.getLatitude());
                PreferenceCache.getInstance().putObject("jinweidu", info);
                subscriber.onNext(info);
                subscriber.onCompleted();
            }
        }

        @Override
        public void call(final Subscriber<? super JinWeiDu> subscriber) {
            final LocationManager locationManager = (LocationManager) AppContext.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(false);// 是否允许收费
            criteria.setPowerRequirement(Criteria.POWER_LOW);// 设置电池耗电要求
            // The criteria ask for fine accuracy, low power and no cost, and passing true limits
            // the choice to enabled providers.
            String provider = locationManager.getBestProvider(criteria, true);
            // A cached fix is delivered at once, whatever its age, without asking for updates.
            Location currentLocation = locationManager.getLastKnownLocation(provider);
            if (currentLocation != null) {
                deliverLocation(subscriber, currentLocation);
            } else {
                final LocationListener listener = new LocationListener() {

                    @Override
                    public void onLocationChanged(Location location) {
                        if (locationManager != null) {
                            // The listener unregisters itself on the first fix, so this path emits
                            // only one value.
                            locationManager.removeUpdates(this);
                        }
                        deliverLocation(subscriber, location);
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onStatusChanged(String provider,
                                                int status, Bundle extras) {

                    }
                };
                try {
                    // When neither fine nor coarse permission is granted, the network provider is
                    // requested anyway. The SecurityException the platform throws for that, like
                    // any other failure here, is reported through onError.
                    if (ContextCompat.checkSelfPermission(AppContext.getInstance().getContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(AppContext.getInstance().getContext(),
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Updates are asked for at most every 5000 ms and 1000 m apart. The
                        // listener is tied to the calling thread's Looper, so the subscribing
                        // thread must have one.
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 1000, listener);
                    } else {
                        locationManager.requestLocationUpdates(provider, 5000, 1000, listener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (subscriber != null && !subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
                // MainThreadSubscription runs the removal on the main thread, so unsubscribing
                // before a fix arrives stops the updates.
                subscriber.add(new MainThreadSubscription() {
                    @Override
                    protected void onUnsubscribe() {
                        if (locationManager != null && listener != null) {
                            locationManager.removeUpdates(listener);
                        }
                    }
                });
            }
        }
    }
}
