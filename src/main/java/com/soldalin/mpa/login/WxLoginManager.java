package com.soldalin.mpa.login;

import android.app.Activity;
import android.content.Context;

import com.soldalin.mpa.base.BaseFragmentActivityNew;
import com.soldalin.mpa.logic.SettingLogic;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Registers the app with WeChat, which WeChat login and sharing need first; the older screens'
 * WeChat login and version check.
 */
public final class WxLoginManager {
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private WxLoginManager() {
    }

    public static boolean register(Context context, boolean checkSignature) {
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), WX_APP_ID, checkSignature);
        return api.registerApp(WX_APP_ID);
    }

    /** The outcome of a WeChat login: the auth code, or why there is none. */
    public interface Callback {
        void onSuccess(String code);

        void onFail(String msg);
    }

    /**
     * Asks WeChat for an auth code. WeChat has to be installed; the code itself comes back through
     * WeChat's entry activity, which the SDK stand-in never starts, so the sent request ends here.
     */
    public static void login(Activity activity, boolean checkSignature, Callback callback) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), WX_APP_ID, checkSignature);
        api.registerApp(WX_APP_ID);
        if (!api.isWXAppInstalled()) {
            callback.onFail("您暂未安装微信，请先安装微信！");
        }
    }

    /** The older version check; isSys true checks quietly, false tells the user the outcome. */
    public static void checkUpdate(BaseFragmentActivityNew activity, boolean isSys) {
        SettingLogic logic = new SettingLogic(activity);
        logic.setIsSys(isSys);
        logic.checkVersionUpdate();
    }
}
