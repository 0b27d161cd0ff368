/*
 * Wraps PermissionX requests behind a two-method callback, checks whether permissions are granted
 * or permanently denied, and shows ConfirmDialog prompts for denials and rationales. Every public
 * request method funnels into the private requestPermissions. That method uses the activity, or
 * else the fragment, as the PermissionX host and reports either the full granted list or the
 * denied list. The denial dialogs send the user to this app's settings screen through
 * IntentNavigator.openAppSettingsForActivity and can finish the activity when the dialog closes.
 */
package com.soldalin.mpa.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.PermissionX;
import com.runtime.permission.Rationale;
import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.ui.dialog.ConfirmDialog;

import java.util.List;

/**
 * 权限请求工具类
 */
public class PermissionHelper {

    /**
     * onGranted fires only when every requested permission was granted. A partial grant reports
     * only onDenied, carrying just the denied permissions.
     */
    public interface PermissionCallback {
        void onGranted(List<String> permissions);
        void onDenied(List<String> permissions);
    }

    // ==================== 权限请求方法 ====================

    /**
     * 请求存储权限
     */
    public static void requestStoragePermission(FragmentActivity activity, PermissionCallback callback) {
        // Requests the read and write storage pair with the activity as host.
        String message = AppContext.getStringById(2131624345);
        requestPermissions(activity, null, message, callback,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
    }

    /**
     * 请求位置权限
     */
    public static void requestLocationPermission(FragmentActivity activity, PermissionCallback callback) {
        String message = AppContext.getStringById(2131624340);
        requestPermissions(activity, null, message, callback,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        );
    }

    /**
     * 从 Fragment 请求存储权限
     */
    public static void requestStoragePermissionFromFragment(Fragment fragment, PermissionCallback callback) {
        String message = AppContext.getStringById(2131624345);
        // A null activity makes requestPermissions use the fragment as the PermissionX host.
        requestPermissions(null, fragment, message, callback,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
    }

    /**
     * 请求存储权限（用于 Activity）
     */
    public static void requestStorageForActivity(FragmentActivity activity, PermissionCallback callback) {
        String message = AppContext.getStringById(2131624345);
        requestPermissions(activity, null, message, callback,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
    }

    /** The storage request from a screen's context (a FragmentActivity). */
    public static void requestStorage(Context context, PermissionCallback callback) {
        // context must be a FragmentActivity; any other Context throws ClassCastException here.
        requestStoragePermission((FragmentActivity) context, callback);
    }

    // ==================== 权限检查方法 ====================

    /**
     * 检查是否有权限被永久拒绝（用于 Fragment）
     */
    public static boolean hasPermanentlyDenied(Fragment fragment, List<String> permissions) {
        // Returns true as soon as any permission has no rationale to show. Android also returns
        // false before a permission was ever requested and after it was granted, so this is only
        // meaningful after a denial.
        for (String permission : permissions) {
            if (!fragment.shouldShowRequestPermissionRationale(permission)) {
                return true; // 用户选择了"不再询问"
            }
        }
        return false;
    }

    /**
     * 检查 Activity 中是否有权限被永久拒绝（仅 Android 6.0+）
     */
    public static boolean hasPermanentlyDeniedInActivity(FragmentActivity activity, List<String> permissions) {
        for (String permission : permissions) {
            // Below API 23 the check is skipped, so the result there is always false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查是否拥有所有指定权限
     */
    public static boolean hasAllPermissions(Context context, String... permissions) {
        // An empty permission list returns true.
        for (String permission : permissions) {
            if (!PermissionX.isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    // ==================== 弹窗方法 ====================

    /**
     * 显示存储权限被拒绝的弹窗
     */
    public static void showStorageDeniedDialog(boolean needFinishActivity, Activity activity) {
        // A null activity shows nothing.
        if (activity == null) {
            return;
        }

        ConfirmDialog dialog = ConfirmDialog.create(activity);
        dialog.setMessage(2131624336);
        dialog.setConfirmText(2131624337);
        // Confirm opens this app's settings screen. Closing the dialog finishes the activity only
        // when needFinishActivity is true.
        dialog.setConfirmClickListener(v -> IntentNavigator.openAppSettingsForActivity(activity));
        dialog.setOnCloseListener(dialog1 -> {
            if (needFinishActivity) {
                activity.finish();
            }
        });
        dialog.build().show();
    }

    /**
     * 显示位置权限被拒绝的弹窗
     */
    public static void showLocationDeniedDialog(boolean needFinishActivity, Activity activity) {
        if (activity == null) {
            return;
        }

        ConfirmDialog dialog = ConfirmDialog.create(activity);
        dialog.setMessage(2131624342);
        dialog.setConfirmText(2131624337);
        dialog.setConfirmClickListener(v -> IntentNavigator.openAppSettingsForActivity(activity));
        dialog.setOnCloseListener(dialog1 -> {
            if (needFinishActivity) {
                activity.finish();
            }
        });
        dialog.build().show();
    }

    public static void openSettings(boolean needFinishActivity, Activity activity) {
        // Shows the storage denial dialog; it has no other effect.
        showStorageDeniedDialog(needFinishActivity, activity);
    }

    public static void showStorageSettings(boolean needFinishActivity, Activity activity) {
        // Same behaviour as openSettings.
        showStorageDeniedDialog(needFinishActivity, activity);
    }

    /**
     * 显示相机权限被拒绝的弹窗
     */
    public static void showCameraSettings(boolean needFinishActivity, Activity activity) {
        if (activity == null) {
            return;
        }
        ConfirmDialog dialog = ConfirmDialog.create(activity);
        // The same layout as the storage dialog, but with the camera message.
        dialog.setMessage(R.string.permission_camera_denied);
        dialog.setConfirmText(2131624337);
        dialog.setConfirmClickListener(v -> IntentNavigator.openAppSettingsForActivity(activity));
        dialog.setOnCloseListener(dialog1 -> {
            if (needFinishActivity) {
                activity.finish();
            }
        });
        dialog.build().show();
    }

    /**
     * Says why storage is needed before asking: confirm goes on to ask, cancel gives up.
     */
    public static void showStorageRationale(Activity activity, Rationale rationale) {
        showRationale(activity, 2131624345, rationale);
    }

    public static void showCameraRationale(Activity activity, Rationale rationale) {
        showRationale(activity, R.string.permission_camera_message, rationale);
    }

    /**
     * Each button hands control back to the Rationale: confirm calls resume() and cancel calls
     * cancel(). No confirm text is set, so ConfirmDialog's default is shown.
     */
    private static void showRationale(Activity activity, int messageRes, Rationale rationale) {
        ConfirmDialog dialog = ConfirmDialog.create(activity);
        dialog.setMessage(messageRes);
        dialog.setConfirmClickListener(v -> rationale.resume());
        dialog.setCancelListener(v -> rationale.cancel());
        dialog.build().show();
    }

    // ==================== 私有辅助方法 ====================

    /**
     * 统一权限请求方法（私有）
     * @param activity FragmentActivity（与fragment二选一）
     * @param fragment Fragment（与activity二选一）
     * @param message 权限说明信息
     * @param callback 权限回调
     * @param permissions 需要请求的权限
     */
    private static void requestPermissions(
            FragmentActivity activity,
            Fragment fragment,
            String message,
            PermissionCallback callback,
            String... permissions) {

        // A null callback skips the request entirely. When both hosts are given, the activity wins
        // and the fragment is used only when activity is null.
        if (callback == null) {
            return;
        }

        ((activity != null)
                ? PermissionX.init(activity)
                : PermissionX.init(fragment))
                .permissions(permissions)
                .request((allGranted, grantedList, deniedList) -> {
                    // allGranted decides which single callback runs; the other list is dropped.
                    if (allGranted) {
                        callback.onGranted(grantedList);
                    } else {
                        callback.onDenied(deniedList);
                    }
                });
    }
}
