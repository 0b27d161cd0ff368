/*
 * Handles a network failure of the WeChat prepay order request by showing a toast and telling the
 * PayUtil callback, when one is set, that the pay attempt is over.
 */
package com.soldalin.mpa.alipay;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soldalin.mpa.util.ToastUtil;

/** The WeChat prepay order could not be fetched. */
class WxOrderErrorListener implements Response.ErrorListener {
    private final PayUtil payUtil;

    WxOrderErrorListener(PayUtil payUtil) {
        this.payUtil = payUtil;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtil.show("网络请求失败，请稍候再试！");
        if (payUtil.callback != null) {
            payUtil.callback.onPayFinished();
        }
    }
}
