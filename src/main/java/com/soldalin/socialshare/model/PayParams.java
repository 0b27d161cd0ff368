package com.soldalin.socialshare.model;

import java.io.Serializable;

/**
 * One payment order: the WeChat fields (nonceStr ... sign) or Alipay's orderInfo; extra tags the
 * payment so its PayEvent can be matched.
 */
public class PayParams implements Serializable {
    public String nonceStr;
    public String prepayId;
    public String timeStamp;
    public String packageValue;
    public String partnerId;
    public String sign;
    public String orderInfo;
    public String extra;
}
