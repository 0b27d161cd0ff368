/*
 * Turns a uri into a MediaSource and reports through the callback, checking that the file exists
 * when the uri names a local file. The callback runs synchronously, before load returns.
 */
package com.soldalin.mpa.videoPlayer;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Loads a media source for a uri (a file path or a content/file uri).
 */
public class MediaSourceLoader {

    public interface MediaSourceCallback {
        void onError(Exception e);

        void onLoaded(MediaSource source);
    }

    public static void load(Context context, Uri uri, MediaSourceCallback callback) {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            File file = new File(uri.getPath());
            if (!file.exists()) {
                callback.onError(new FileNotFoundException(file.getPath()));
                return;
            }
            uri = Uri.fromFile(file);
        }
        callback.onLoaded(new MediaSource(context, uri));
    }
}
