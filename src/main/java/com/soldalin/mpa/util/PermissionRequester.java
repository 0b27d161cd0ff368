package com.soldalin.mpa.util;

import android.app.Activity;

import com.runtime.permission.PermissionRequest;

/**
 * The older screens' permission request: the runtime-permission request under the names they use;
 * the answer comes to the activity's onRequestPermissionsResult.
 */
public class PermissionRequester {
    private final PermissionRequest request;

    private PermissionRequester(Activity activity) {
        request = PermissionRequest.with(activity);
    }

    public static PermissionRequester with(Activity activity) {
        return new PermissionRequester(activity);
    }

    public PermissionRequester requestCode(int requestCode) {
        request.requestCode(requestCode);
        return this;
    }

    public PermissionRequester permissions(String... permissions) {
        request.permission(permissions);
        return this;
    }

    public void request() {
        request.send();
    }
}
