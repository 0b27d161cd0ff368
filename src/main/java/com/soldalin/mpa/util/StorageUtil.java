/*
 * True only when external storage is mounted with read and write access.
 */
package com.soldalin.mpa.util;

import android.os.Environment;

public class StorageUtil {

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
