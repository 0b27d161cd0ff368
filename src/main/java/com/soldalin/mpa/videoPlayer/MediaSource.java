package com.soldalin.mpa.videoPlayer;

import android.content.Context;
import android.net.Uri;

/**
 * A loaded media source: the content the engine plays.
 */
public class MediaSource {
    private final Context context;
    private final Uri uri;

    public MediaSource(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public Context getContext() {
        return context;
    }

    public Uri getUri() {
        return uri;
    }
}
