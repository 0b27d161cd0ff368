package com.soldalin.mpa.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.soldalin.mpa.app.AppContext;

import java.io.File;

/**
 * The app's storage locations: each FileUtils.CacheDir under the cache, data or storage root, and
 * the free space left on the device.
 */
public class DeviceSettings {

    public enum SizeThreshold {
        /** Room a preview needs: the decoded images and the merged layer videos. */
        MIN_SIZE_PREVIEW(100L * 1024 * 1024);

        private final long bytes;

        SizeThreshold(long bytes) {
            this.bytes = bytes;
        }
    }

    private static Context context() {
        return AppContext.getInstance().getContext();
    }

    private static File cacheRoot() {
        File root = context().getExternalCacheDir();
        return root != null ? root : context().getCacheDir();
    }

    private static File storageRoot() {
        File root = context().getExternalFilesDir(null);
        return root != null ? root : context().getFilesDir();
    }

    /** The folder of dir in root (made when absent), or the file name in it; root itself for a null dir. */
    private static File resolve(File root, FileUtils.CacheDir dir, String name) {
        File folder = dir == null ? root : new File(root, dir.getValue());
        ensureDirectory(folder.getAbsolutePath());
        return name == null ? folder : new File(folder, name);
    }

    public static File getCacheFile(FileUtils.CacheDir dir, String name) {
        return resolve(cacheRoot(), dir, name);
    }

    public static File getCacheDirectory(FileUtils.CacheDir dir, String name) {
        return getCacheFile(dir, name);
    }

    public static File getNamedFile(FileUtils.CacheDir dir, String name) {
        return getCacheFile(dir, name);
    }

    public static File getSubdirectoryFile(FileUtils.CacheDir dir, String name) {
        return getCacheFile(dir, name);
    }

    public static File getFile(FileUtils.CacheDir dir, String name) {
        return getCacheFile(dir, name);
    }

    public static File createCacheFile(FileUtils.CacheDir dir, String name) {
        return getCacheFile(dir, name);
    }

    public static File getDataDirectory(FileUtils.CacheDir dir) {
        return resolve(context().getFilesDir(), dir, null);
    }

    public static File getStorageDirectory(FileUtils.CacheDir dir) {
        return resolve(storageRoot(), dir, null);
    }

    /** The folder child in the public directory of the given type (e.g. DCIM). */
    public static File getPublicFile(String type, FileUtils.CacheDir child) {
        return resolve(Environment.getExternalStoragePublicDirectory(type), child, null);
    }

    public static void ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private static long freeBytes() {
        return new StatFs(storageRoot().getAbsolutePath()).getAvailableBytes();
    }

    public static boolean isBelow(SizeThreshold threshold) {
        return freeBytes() < threshold.bytes;
    }

    public static String getFreeSize() {
        return Formatter.formatFileSize(context(), freeBytes());
    }
}
