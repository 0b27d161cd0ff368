/*
 * Payment request parsed by Gson and mapped by getPayParams onto a PayParams object. A type of 1
 * selects the noncestr-to-sign field group. Any other value, including 0 from a missing key,
 * selects the orderInfo string alone.
 */
package com.soldalin.mpa.model.web;

import com.google.gson.annotations.SerializedName;

import com.soldalin.socialshare.model.PayParams;

public class PayInfo {
    // 公用
    @SerializedName("type")
    public int type;// 支付类型 1:微信，其他:支付宝
    @SerializedName("orderId")
    public String orderId;// 订单id
    // 微信
    @SerializedName("appid")
    public String appid;
    @SerializedName("noncestr")
    public String noncestr;
    @SerializedName("prepayid")
    public String prepayid;
    @SerializedName("timestamp")
    public String timestamp;
    @SerializedName("package")
    public String packageString;
    @SerializedName("partnerid")
    public String partnerid;
    @SerializedName("sign")
    public String sign;
    // 支付宝
    @SerializedName("orderInfo")
    public String alipayInfo;

    public PayParams getPayParams() {
        // The branch follows the type field; the overload lets a caller force either branch
        // regardless of type.
        return getPayParams(isWeChatPay());
    }

    public boolean isWeChatPay() {
        return type == 1;
    }

    public PayParams getPayParams(boolean isWeChatPay) {
        PayParams payParams = new PayParams();
        // Only the chosen group is copied, and the other group's PayParams fields keep their
        // defaults. appid and orderId are not copied in either branch.
        if (isWeChatPay) {
            payParams.nonceStr = this.noncestr;
            payParams.prepayId = this.prepayid;
            payParams.timeStamp = this.timestamp;
            payParams.packageValue = this.packageString;
            payParams.partnerId = this.partnerid;
            payParams.sign = this.sign;
        } else {
            payParams.orderInfo = alipayInfo;
        }
        return payParams;
    }
}
