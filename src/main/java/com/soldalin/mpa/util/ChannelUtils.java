/*
 * Reads the app's channel from manifest meta-data once and caches it, and reads the version from
 * the package manager on each call. These are gathered with device ids and the login token into
 * the map returned to web pages. It also checks paths by prefix or suffix, verifies a file against
 * an expected MD5 and hands a matching APK to the system installer. Every package lookup uses the
 * context from AppContext.
 */
package com.soldalin.mpa.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.repository.UserSession;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The app's channel and version, and small checks on paths and files.
 */
public final class ChannelUtils {
    /** Channel when the manifest names none (the ad set-up's default channel). */
    private static final String DEFAULT_CHANNEL = "other";

    /**
     * Cached channel; null until the first getChannel call, after which the same value is returned
     * for the life of the process.
     */
    private static String channel;

    private ChannelUtils() { }

    /**
     * The manifest's meta-data "CHANNEL".
     */
    public static String getChannel() {
        if (channel == null) {
            String value = null;
            try {
                Context context = AppContext.getInstance().getContext();
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    Object meta = info.metaData.get("CHANNEL");
                    // String.valueOf keeps a numeric meta-data value usable, e.g. an integer 7
                    // becomes "7".
                    value = meta == null ? null : String.valueOf(meta);
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            // A missing key, missing meta-data, an empty value or a failed lookup all cache
            // DEFAULT_CHANNEL, so later calls skip the package manager.
            channel = TextUtils.isEmpty(value) ? DEFAULT_CHANNEL : value;
        }
        return channel;
    }

    public static boolean isChannel(String name) {
        // Case-insensitive; a null name gives false, since getChannel never returns null.
        return getChannel().equalsIgnoreCase(name);
    }

    private static PackageInfo packageInfo() {
        Context context = AppContext.getInstance().getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Callers turn null into version code 0 and an empty version name.
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static boolean isUrl(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    public static boolean isGif(String path) {
        return path != null && path.toLowerCase(Locale.US).endsWith(".gif");
    }

    public static boolean isWebp(String path) {
        return path != null && path.toLowerCase(Locale.US).endsWith(".webp");
    }

    public static boolean checkMd5(File file, String md5) {
        // The file's MD5 hex is compared case-insensitively; a null or missing file or a null
        // expected value counts as a mismatch.
        return file != null && file.exists() && md5 != null && md5.equalsIgnoreCase(Md5Util.md5FileHex(file));
    }

    /**
     * Starts the system installer for a downloaded APK whose MD5 matches; false when it does not
     * match or nothing could be started.
     */
    public static boolean installApk(Activity activity, File file, String md5, int requestCode) {
        if (!checkMd5(file, md5)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The device and app facts a web page asks for through the JS bridge "getBaseInfo".
     */
    public static Map<String, Object> buildBaseInfo(Context context, String data) {
        // LinkedHashMap keeps the keys in the order they are put here.
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("app", "mlxc");
        info.put("platform", "android");
        info.put("channel", getChannel());
        info.put("versionCode", getVersionCode());
        info.put("versionName", getVersionName());
        info.put("phoneSys", Build.VERSION.RELEASE);
        info.put("phoneModel", Build.MODEL);
        info.put("hardware", Build.HARDWARE);
        info.put("device_id", DeviceIdManager.getInstance().getDeviceId());
        info.put("androidId", DeviceUtils.getAndroidId(context));
        // The token key is added only for a logged-in user, with its fixed prefix in front.
        if (UserSession.getInstance().isLoggedIn()) {
            info.put("token", "mlxc-" + UserSession.getInstance().getUserInfo().token);
        }
        return info;
    }
}
