// Stand-in for the GDT (Tencent) ad SDK: no ad.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
