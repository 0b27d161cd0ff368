package com.soldalin.mpa.util;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.soldalin.mpa.app.AppContext;

/**
 * The file path behind a picked media uri.
 */
public class UriUtil {

    /** A file uri's path; for a content uri the media store's file path (null when unknown). */
    public static String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] columns = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = AppContext.getInstance().getContext().getContentResolver().query(uri, columns, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
