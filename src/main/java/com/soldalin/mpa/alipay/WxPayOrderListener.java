/*
 * Takes the server's answer to PayUtil.requestWxPayOrder, closes the pay-way dialog, and
 * broadcasts for the order id whether the order reached WeChat. Its static sendPayReq parses a
 * prepay answer into a WeChat PayReq and sends it. The recharge and order listeners in this
 * package call it as well, so its toasts and its false return are their shared failure path.
 */
package com.soldalin.mpa.alipay;

import android.app.Dialog;
import android.content.Context;

import com.android.volley.Response;
import com.soldalin.mpa.util.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONObject;

/**
 * The WeChat prepay order of PayUtil.requestWxPayOrder: handed to WeChat; when WeChat does not take
 * it, or the server refuses, the order is reported unpaid.
 */
class WxPayOrderListener implements Response.Listener<String> {
    private final PayUtil payUtil;
    private final String cid;
    private final IWXAPI api;
    private final Dialog dialog;
    private final Context context;

    WxPayOrderListener(PayUtil payUtil, String cid, IWXAPI api, Dialog dialog, Context context) {
        this.payUtil = payUtil;
        this.cid = cid;
        this.api = api;
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onResponse(String response) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // A result broadcast goes out on every answer: true only when WeChat took the request,
        // false for each failure case of sendPayReq.
        payUtil.sendPayResultBroadcast(sendPayReq(api, response), cid);
    }

    /** True when the body is an "ok" prepay order and WeChat took its request; other answers are shown. */
    static boolean sendPayReq(IWXAPI api, String body) {
        try {
            JSONObject json = new JSONObject(body);
            // A missing status counts as refused, as does any value other than ok.
            if (!"ok".equals(json.optString("status"))) {
                ToastUtil.show("网络连接失败，请稍后再试！" + json.optString("reason"));
                return false;
            }
            // Each field is read with getString, so a single missing key throws a JSONException
            // and ends in the catch's toast instead of sending a half-filled request.
            JSONObject data = json.getJSONObject("data");
            PayReq req = new PayReq();
            req.appId = data.getString("appid");
            req.partnerId = data.getString("partnerid");
            req.prepayId = data.getString("prepayid");
            req.nonceStr = data.getString("noncestr");
            req.timeStamp = data.getString("timestamp");
            req.packageValue = data.getString("package");
            req.sign = data.getString("sign");
            req.extData = "app data";
            // A false from sendReq means the WeChat app did not take the request.
            if (!api.sendReq(req)) {
                ToastUtil.show("微信支付未完成");
                return false;
            }
            return true;
        } catch (Exception e) {
            ToastUtil.show("网络连接失败，请稍后再试！");
            return false;
        }
    }
}
