// Stand-in for the OPPO mobad ad SDK: no ad.
package com.oppo.mobad.ad;

import com.baidu.mobads.AdViewListener;

/** Hands the Baidu banner's answer on to the BannerAd's listener. */
class BDBannerListener implements AdViewListener {
    private final BannerAd bannerAd;

    BDBannerListener(BannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public void onAdFailed(String reason) {
        if (bannerAd.listener != null) {
            bannerAd.listener.onAdFailed(reason);
        }
    }
}
