// Stand-in for the GDT (Tencent) ad SDK: no ad.
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public interface BannerADListener {
    void onNoAD(AdError error);

    void onADReceiv();
}
