package com.soldalin.socialshare.d;

import android.app.Activity;

import com.soldalin.socialshare.ShareCallback;
import com.soldalin.socialshare.c.Platform;
import com.soldalin.socialshare.c.PlatformConfig;
import com.soldalin.socialshare.model.MiniProgram;
import com.soldalin.socialshare.model.PayParams;
import com.soldalin.socialshare.model.ShareEntity;
import com.soldalin.socialshare.model.ShareResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat share, login, mini program and payment through the WeChat open SDK. Without WeChat
 * installed every request ends at once with the "not installed" message.
 */
public class WeChatHandler extends BaseShareHandler {

    private final IWXAPI api;
    private final ShareResult result = new ShareResult();

    public WeChatHandler(Activity activity) {
        PlatformConfig config = PlatformConfig.getConfig(Platform.WEIXIN);
        String appId = config != null ? config.getAppId() : null;
        api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, false);
        api.registerApp(appId);
    }

    /** Tells the callback when WeChat is missing; true when the request may go on. */
    private boolean checkInstalled(ShareCallback callback) {
        if (!api.isWXAppInstalled()) {
            if (callback != null) {
                callback.onResult(false, result.setMessage("当前未安装微信，请安装微信后重试。"));
            }
            return false;
        }
        return true;
    }

    @Override
    public void share(ShareEntity entity, Platform.PlatformAction extra, ShareCallback callback) {
        if (!checkInstalled(callback)) return;
        // This SDK build carries no message types for a share.
        if (callback != null) callback.onResult(false, result.setMessage("分享失败"));
    }

    @Override
    public void login(ShareCallback callback) {
        if (!checkInstalled(callback)) return;
        if (callback != null) callback.onResult(false, result.setMessage("授权失败"));
    }

    @Override
    public void shareMiniProgram(MiniProgram entity, ShareCallback callback) {
        if (!checkInstalled(callback)) return;
        if (callback != null) callback.onResult(false, result.setMessage("打开小程序失败"));
    }

    /** Sends the order to WeChat; its answer arrives at WXPayEntryActivity. */
    @Override
    public void pay(Platform.PlatformAction extra, PayParams params, ShareCallback callback) {
        if (!checkInstalled(callback)) return;
        PayReq req = new PayReq();
        PlatformConfig config = PlatformConfig.getConfig(Platform.WEIXIN);
        req.appId = config != null ? config.getAppId() : null;
        req.partnerId = params.partnerId;
        req.prepayId = params.prepayId;
        req.nonceStr = params.nonceStr;
        req.timeStamp = params.timeStamp;
        req.packageValue = params.packageValue;
        req.sign = params.sign;
        req.extData = params.extra;
        if (!api.sendReq(req) && callback != null) {
            callback.onResult(false, result.setMessage("支付失败"));
        }
    }
}
