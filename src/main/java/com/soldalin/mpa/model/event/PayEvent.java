/*
 * Reports a payment outcome with its result params; isExtraData matches the tag, treating two
 * nulls as a match and one null as a mismatch.
 */
package com.soldalin.mpa.model.event;

import com.soldalin.socialshare.model.ShareResult;

/**
 * 用途：支付结果通知消息
 */
public class PayEvent {

	public boolean isSuccess;
    public ShareResult mParams;
	public String extraData;

    public PayEvent(boolean isSuccess, ShareResult mParams,String extraData) {
		this.isSuccess = isSuccess;
		this.mParams = mParams;
		this.extraData = extraData;
    }

    public boolean isExtraData(String cId) {
        return extraData == cId || (cId != null && extraData != null && cId.equals(extraData));
    }
}
