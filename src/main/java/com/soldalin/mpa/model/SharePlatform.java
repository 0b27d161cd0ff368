/*
 * Maps a server share type code to labels from the share library. getExtra gives the platform
 * action label and getPlatform gives the platform display name, and both switch on the same type.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.model.web.ShareInfo;
import com.soldalin.socialshare.c.Platform;

public class SharePlatform {
    /**
     * Type codes 1 to 6, as sent in the "type" key.
     */
    private static final int WX_SESSION = 1, WX_TIMELINE = 2, WX_FAVORITE = 3, QQ_FRIEND = 4, QQ_QZONE = 5,
            SINA_SHARE = 6;

    @SerializedName("type")
    public int type;
    @SerializedName("share")
    public ShareInfo shareInfo;

    /**
     * Any code outside 1 to 6, such as 0, falls back to the WX_TIMELINE label.
     */
    public String getExtra() {
        switch (type) {
            case WX_SESSION:
                return Platform.PlatformAction.WX_SESSION.getLabel();
            case WX_TIMELINE:
                return Platform.PlatformAction.WX_TIMELINE.getLabel();
            case WX_FAVORITE:
                return Platform.PlatformAction.WX_FAVORITE.getLabel();
            case QQ_FRIEND:
                return Platform.PlatformAction.QQ_FRIEND.getLabel();
            case QQ_QZONE:
                return Platform.PlatformAction.QQ_QZONE.getLabel();
            case SINA_SHARE:
                return Platform.PlatformAction.SINA_SHARE.getLabel();
        }
        return Platform.PlatformAction.WX_TIMELINE.getLabel();
    }

    public String getPlatform() {
        // Codes 1 to 3 give WEIXIN, 4 and 5 give QQ, and 6 gives SINA; any other code falls back
        // to WEIXIN.
        switch (type) {
            case WX_SESSION:
                return Platform.WEIXIN.getDisplayName();
            case WX_TIMELINE:
                return Platform.WEIXIN.getDisplayName();
            case WX_FAVORITE:
                return Platform.WEIXIN.getDisplayName();
            case QQ_FRIEND:
                return Platform.QQ.getDisplayName();
            case QQ_QZONE:
                return Platform.QQ.getDisplayName();
            case SINA_SHARE:
                return Platform.SINA.getDisplayName();
        }
        return Platform.WEIXIN.getDisplayName();
    }
}
