// Stand-in for the GDT (Tencent) ad SDK: no ad.
package com.qq.e.comm.pi;

public interface AdData {
    int getAdPatternType();
}
