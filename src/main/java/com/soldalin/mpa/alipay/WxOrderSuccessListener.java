/*
 * Takes the server's answer to a WeChat prepay order request, hides the loading view, and hands
 * the order to WeChat through the shared sendPayReq. Only a failure to send is broadcast here, as
 * unpaid for the order id; a request that was sent broadcasts nothing from this listener.
 */
package com.soldalin.mpa.alipay;

import com.android.volley.Response;
import com.soldalin.mpa.app.LoadingView;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * The WeChat prepay order of PayUtil.requestPayOrder: handed to WeChat, or reported unpaid.
 */
class WxOrderSuccessListener implements Response.Listener<String> {
    private final PayUtil payUtil;
    private final LoadingView loadingView;
    private final IWXAPI api;
    private final String cid;
    private final int type;

    WxOrderSuccessListener(PayUtil payUtil, LoadingView loadingView, IWXAPI api, String cid, int type) {
        this.payUtil = payUtil;
        this.loadingView = loadingView;
        this.api = api;
        this.cid = cid;
        this.type = type;
    }

    @Override
    public void onResponse(String response) {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
        boolean sent = WxPayOrderListener.sendPayReq(api, response);
        if (!sent) {
            payUtil.sendPayResultBroadcast(false, cid);
        }
        // The callback is told in both cases, whether the request was sent or not.
        if (payUtil.callback != null) {
            payUtil.callback.onPayFinished();
        }
    }
}
