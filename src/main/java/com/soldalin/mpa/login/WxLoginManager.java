package com.soldalin.mpa.login;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Registers the app with WeChat, which WeChat login and sharing need first.
 */
public final class WxLoginManager {
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private WxLoginManager() {
    }

    public static boolean register(Context context, boolean checkSignature) {
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), WX_APP_ID, checkSignature);
        return api.registerApp(WX_APP_ID);
    }
}
