package com.soldalin.mpa.repository;

import com.soldalin.mpa.model.web.ShareInfo;
import com.soldalin.mpa.model.web.WebData;
import com.soldalin.socialshare.model.ShareEntityBuilder;

/**
 * Turns the server's / the page's ShareInfo into the ShareEntityBuilder the share screen takes.
 * tempData becomes extraData, the tag the share's success events carry back.
 * allowRefreshTheme lets a share that asks for it (refreshTheme) refresh the theme lists afterwards.
 */
public final class ShareHelper {

    private ShareHelper() {
    }

    public static ShareEntityBuilder fromShareInfo(ShareInfo info, boolean allowRefreshTheme) {
        ShareEntityBuilder builder = new ShareEntityBuilder();
        if (info == null) {
            return builder;
        }
        builder.title = info.title;
        builder.content = info.content;
        builder.link = info.link;
        builder.imageUrl = info.img;
        builder.imageLocalUrl = info.localImg;
        builder.pageName = info.fromPage;
        builder.extraData = info.tempData;
        builder.isRefreshTheme = allowRefreshTheme && info.refreshTheme;
        return builder;
    }

    public static ShareEntityBuilder fromWebData(WebData webData) {
        return fromShareInfo(webData.getShareInfo(), true);
    }

    public static ShareEntityBuilder buildEntity(ShareInfo info, boolean allowRefreshTheme) {
        return fromShareInfo(info, allowRefreshTheme);
    }

    public static ShareEntityBuilder buildPlatformEntity(ShareInfo info) {
        return fromShareInfo(info, false);
    }
}
