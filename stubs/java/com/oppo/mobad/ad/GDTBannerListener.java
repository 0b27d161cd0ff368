// Stand-in for the OPPO mobad ad SDK: no ad.
package com.oppo.mobad.ad;

import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.comm.util.AdError;

/** Hands the GDT banner's answer on to the BannerAd's listener. */
class GDTBannerListener implements BannerADListener {
    private final BannerAd bannerAd;

    GDTBannerListener(BannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public void onNoAD(AdError error) {
        if (bannerAd.listener != null) {
            bannerAd.listener.onAdFailed(error.getErrorMsg());
        }
    }

    @Override
    public void onADReceiv() {
    }
}
