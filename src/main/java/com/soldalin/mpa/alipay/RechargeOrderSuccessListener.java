/*
 * Takes the server's answer to a points-recharge order request, hides the loading view, and asks
 * WeChat to pay the prepay order through a freshly registered API handle. When sendPayReq reports
 * that the answer was refused, unreadable or not taken by WeChat, a failed recharge is broadcast
 * for the order id.
 */
package com.soldalin.mpa.alipay;

import android.content.Context;

import com.android.volley.Response;
import com.soldalin.mpa.app.LoadingView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The prepay order of a points recharge: handed to WeChat, or reported as a failed recharge.
 */
class RechargeOrderSuccessListener implements Response.Listener<String> {
    private final PayUtil payUtil;
    private final LoadingView loadingView;
    private final Context context;
    private final String cid;
    private final int type;

    RechargeOrderSuccessListener(PayUtil payUtil, LoadingView loadingView, Context context, String cid, int type) {
        this.payUtil = payUtil;
        this.loadingView = loadingView;
        this.context = context;
        this.cid = cid;
        this.type = type;
    }

    @Override
    public void onResponse(String response) {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
        // Unlike WxOrderSuccessListener, the WeChat handle is built and registered on every
        // response rather than passed in.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WX_APP_ID");
        if (!WxPayOrderListener.sendPayReq(api, response)) {
            payUtil.sendRechargeResultBroadcast(false, cid);
        }
    }
}
