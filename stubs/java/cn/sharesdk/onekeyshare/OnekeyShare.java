// Stand-in for ShareSDK: nothing is shared.
package cn.sharesdk.onekeyshare;

import android.content.Context;

/** Collects the share content; show() opens nothing and shares nothing. */
public class OnekeyShare {
    public void setPlatform(String platform) {
    }

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setImageArray(String[] imageArray) {
    }

    public void setUrl(String url) {
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setDialogMode() {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
    }

    public void disableSSOWhenAuthorize() {
    }

    /**
     * ShareSDK's show displays the share interface built from the setters above, but here the call
     * returns without doing anything.
     */
    public void show(Context context) {
    }
}
