// Stand-in for the Starry ad manager SDK (com.norrovex.starryadbase): no ad.
package com.norrovex.starryadbase;

import com.norrovex.starryadbase.superModel.AdSuperInfo;

public class AdSuperManager {
    private static final AdSuperManager INSTANCE = new AdSuperManager();
    private AdSuperInfo adSuperInfo;

    public static AdSuperManager getInstance() {
        return INSTANCE;
    }

    public void setAdSuperInfo(AdSuperInfo info) {
        adSuperInfo = info;
    }
}
