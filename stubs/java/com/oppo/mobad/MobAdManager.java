// Stand-in for the OPPO mobad ad SDK: no ad.
package com.oppo.mobad;

import android.content.Context;

public class MobAdManager {
    private static final MobAdManager INSTANCE = new MobAdManager();

    public static MobAdManager getInstance(Context context) {
        return INSTANCE;
    }

    public void init(String appId) {
    }
}
