// Stand-in for the runtime-permission library's PermissionRequest: asks the framework for permissions (Activity.requestPermissions) and calls the target's @PermissionGranted / @PermissionDenied method of the request code with the granted or denied permissions.
package com.runtime.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequest {

    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];
    private RationaleListener rationaleListener;

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionRequest permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest rationale(RationaleListener listener) {
        this.rationaleListener = listener;
        return this;
    }

    public void send() {
        final List<String> denied = new ArrayList<>();
        boolean showRationale = false;
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
                showRationale |= activity.shouldShowRequestPermissionRationale(permission);
            }
        }
        if (denied.isEmpty()) {
            dispatch(activity, PermissionGranted.class, requestCode, Arrays.asList(permissions));
            return;
        }
        final String[] toRequest = denied.toArray(new String[0]);
        if (showRationale && rationaleListener != null) {
            rationaleListener.showRequestPermissionRationale(requestCode, new Rationale() {
                @Override
                public void resume() {
                    activity.requestPermissions(toRequest, requestCode);
                }

                @Override
                public void cancel() {
                    dispatch(activity, PermissionDenied.class, requestCode, denied);
                }
            });
        } else {
            activity.requestPermissions(toRequest, requestCode);
        }
    }

    /** Called from the target's onRequestPermissionsResult. */
    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            dispatch(target, PermissionGranted.class, requestCode, granted);
        } else {
            dispatch(target, PermissionDenied.class, requestCode, denied);
        }
    }

    /** True when one of the permissions was denied with "don't ask again" (no rationale may be shown). */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    private static void dispatch(Object target, Class<? extends Annotation> type, int requestCode, List<String> permissions) {
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                Annotation annotation = method.getAnnotation(type);
                int code = annotation instanceof PermissionGranted ? ((PermissionGranted) annotation).value()
                        : annotation instanceof PermissionDenied ? ((PermissionDenied) annotation).value() : -1;
                if (annotation == null || code != requestCode) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    if (method.getParameterTypes().length == 0) {
                        method.invoke(target);
                    } else {
                        method.invoke(target, permissions);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Unable to call " + method, e);
                }
                return;
            }
        }
    }
}
