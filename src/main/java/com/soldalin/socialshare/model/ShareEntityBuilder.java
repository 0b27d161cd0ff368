package com.soldalin.socialshare.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A share as the app describes it before a platform is chosen: the share screen (WXEntryActivity)
 * builds the ShareEntity from it. pageName names the page that shared, extraData tags the share
 * for the events it causes, isRefreshTheme asks theme lists to refresh after it.
 */
public class ShareEntityBuilder implements Serializable {
    public String title;
    public String content;
    public String link;
    public String imageUrl;
    public String imageLocalUrl;
    public String audioUrl;
    public String pageName;
    public String extraData;
    public boolean isRefreshTheme;

    public ShareEntity build() {
        ShareMediaType type = !TextUtils.isEmpty(audioUrl) ? ShareMediaType.MUSIC
                : TextUtils.isEmpty(link) && !TextUtils.isEmpty(imageLocalUrl) ? ShareMediaType.PIC
                : ShareMediaType.WEB;
        return new ShareEntity(type, title, content, link, imageUrl, imageLocalUrl, audioUrl);
    }
}
