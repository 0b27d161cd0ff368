/*
 * Copies the refresh-theme flag and extraData tag out of a ShareEntityBuilder at construction, so
 * later changes to the builder's fields do not reach the event.
 */
package com.soldalin.mpa.model.event;

import com.soldalin.socialshare.model.ShareEntityBuilder;

/**
 * 用途：分享成功的信息通知
 */
public class ShareSuccessEvent {
    public boolean isRefreshTheme;
    private String extraData;

    public ShareSuccessEvent(ShareEntityBuilder b) {
        this.isRefreshTheme = b.isRefreshTheme;
        this.extraData = b.extraData;
    }

    public boolean isExtraData(String cId) {
        return extraData == cId || (cId != null && extraData != null && cId.equals(extraData));
    }
}
