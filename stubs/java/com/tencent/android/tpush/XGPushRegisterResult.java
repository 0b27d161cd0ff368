// Stand-in for the Tencent XG push SDK: accepts registration, delivers nothing.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private String token;

    public String getToken() {
        return token;
    }
}
