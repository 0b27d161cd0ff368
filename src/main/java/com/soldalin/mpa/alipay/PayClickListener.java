/*
 * Handles the pay button of the pay-way dialog for one order id. With payUtil.useWeChat set it
 * hands the whole job, dialog included, to PayUtil.requestWxPayOrder. Otherwise it closes the
 * dialog, posts the order id to the server's setPay action, and passes the returned pay string to
 * PayUtil.aliPay. Server refusals, unreadable answers and network failures each end in a toast;
 * this listener sends no result broadcast itself.
 */
package com.soldalin.mpa.alipay;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soldalin.mpa.util.HttpUtil;
import com.soldalin.mpa.util.ToastUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay button of the pay-way dialog: WeChat asks for a prepay order; Alipay asks the server for
 * the order's pay string (setPay) and hands it to Alipay.
 */
class PayClickListener implements View.OnClickListener {
    private final PayUtil payUtil;
    private final String cid;
    private final Dialog dialog;

    PayClickListener(PayUtil payUtil, String cid, Dialog dialog) {
        this.payUtil = payUtil;
        this.cid = cid;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (payUtil.useWeChat) {
            // The dialog is passed on as it is, not dismissed here.
            payUtil.requestWxPayOrder(payUtil.context, cid, 0, dialog);
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Map<String, String> params = new HashMap<>();
        params.put("orderid", cid);
        // The cast needs payUtil.context to be an Activity; any other Context throws
        // ClassCastException before the request is sent.
        HttpUtil.request((Activity) payUtil.context, "setPay", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if ("ok".equals(json.optString("status"))) {
                        // A missing data object or payString throws into the catch below, which
                        // shows the generic failure toast.
                        payUtil.aliPay(json.getJSONObject("data").getString("payString"), 0);
                    } else {
                        ToastUtil.show(json.optString("reason", "支付失败"));
                    }
                } catch (Exception e) {
                    ToastUtil.show("支付失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show("网络请求失败，请稍候再试！");
            }
        });
    }
}
