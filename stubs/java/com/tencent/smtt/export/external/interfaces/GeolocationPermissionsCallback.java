// Stand-in for the Tencent X5 (TBS) GeolocationPermissionsCallback: answers through android.webkit.GeolocationPermissions.Callback.
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {
    void invoke(String origin, boolean allow, boolean retain);
}
