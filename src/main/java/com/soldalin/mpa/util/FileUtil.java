package com.soldalin.mpa.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The older screens' folders on the shared storage.
 */
public class FileUtil {

    /** Makes storage/<parent>/<name> (when absent) and returns its path. */
    public static String createSDCardDirFile(Context context, String parent, String name) {
        File dir = new File(new File(Environment.getExternalStorageDirectory(), parent), name);
        DeviceSettings.ensureDirectory(dir.getAbsolutePath());
        return dir.getAbsolutePath();
    }

    /** Deletes the file, or the folder with everything in it. */
    public static void deleteSdCardeFile(File file) {
        FileUtils.deleteRecursive(file);
    }
}
