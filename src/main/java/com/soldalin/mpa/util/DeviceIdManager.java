/*
 * Hands out one device id per installation: a random UUID made on first request and stored in
 * PreferenceCache, then read back from there.
 */
package com.soldalin.mpa.util;

import android.text.TextUtils;

import java.util.UUID;

/**
 * This installation's device id: made once, then kept in PreferenceCache.
 */
public final class DeviceIdManager {
    private static final String KEY_DEVICE_ID = "device_id";

    private static volatile DeviceIdManager instance;

    private DeviceIdManager() { }

    /**
     * Double-checked locking on the volatile field ensures a single instance.
     */
    public static DeviceIdManager getInstance() {
        if (instance == null) {
            synchronized (DeviceIdManager.class) {
                if (instance == null) {
                    instance = new DeviceIdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so two concurrent first calls cannot each store a different UUID; an empty
     * stored value is replaced like a missing one.
     */
    public synchronized String getDeviceId() {
        String deviceId = PreferenceCache.getInstance().getString(KEY_DEVICE_ID);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            PreferenceCache.getInstance().putString(KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }
}
