// Stand-in for the Baidu mobads ad SDK: no ad.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
    public AdView(Context context, String posId) {
        super(context);
    }

    public static void setAppSid(Context context, String appId) {
    }

    public void setListener(final AdViewListener listener) {
        // Reports a failure on the main thread instead of loading an ad.
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed("no ad"));
    }

    public void destroy() {
    }
}
