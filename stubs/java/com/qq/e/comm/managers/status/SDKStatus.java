// Stand-in for the GDT (Tencent) ad SDK: no ad.
package com.qq.e.comm.managers.status;

public class SDKStatus {
    public static String getIntegrationSDKVersion() {
        return "stand-in";
    }
}
