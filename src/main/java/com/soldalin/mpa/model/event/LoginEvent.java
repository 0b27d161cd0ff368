/*
 * Bundles a login success flag with the share library's result and platform, plus an extraData
 * tag; isExtraData matches when both tags are null or equal strings, never when only one is null.
 */
package com.soldalin.mpa.model.event;

import com.soldalin.socialshare.c.Platform;
import com.soldalin.socialshare.model.ShareResult;

/**
 * 用途：登入结果通知
 */
public class LoginEvent {

    public ShareResult mParams;
    public Platform mPlatform;
    public boolean isLoginSuccess;
    public String extraData;


    public LoginEvent(boolean success, ShareResult mParams, Platform mPlatform,String data) {
        this.isLoginSuccess = success;
        this.mParams = mParams;
        this.mPlatform = mPlatform;
        this.extraData = data;
    }

    public boolean isExtraData(String cId) {
        return extraData == cId || (cId != null && extraData != null && cId.equals(extraData));
    }
}
