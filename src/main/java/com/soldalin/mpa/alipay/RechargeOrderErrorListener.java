/*
 * Handles a network failure of the recharge order request by showing a toast and broadcasting a
 * failed recharge.
 */
package com.soldalin.mpa.alipay;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soldalin.mpa.util.ToastUtil;

/** The recharge order could not be fetched: the recharge failed. */
class RechargeOrderErrorListener implements Response.ErrorListener {
    private final PayUtil payUtil;

    RechargeOrderErrorListener(PayUtil payUtil) {
        this.payUtil = payUtil;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtil.show("网络请求失败，请稍候再试！");
        // No order id is held by this listener, so null goes out with the failure.
        payUtil.sendRechargeResultBroadcast(false, null);
    }
}
