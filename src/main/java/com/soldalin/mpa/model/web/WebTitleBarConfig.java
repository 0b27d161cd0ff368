/*
 * Holds title-bar visibility switches as 0/1 ints under Gson names. The constructors turn each
 * boolean into 1 or 0, and each show method reports true only for 1, so any other stored value
 * reads as hidden.
 */
package com.soldalin.mpa.model.web;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WebTitleBarConfig implements Serializable{

    private static final long serialVersionUID = 5300271410101829420L;

    @SerializedName("showTitleBar")
    public int showTitleBar;       // 显示标题栏
    @SerializedName("showClose")
    public int showClose;          // 显示关闭按钮
    @SerializedName("showMoreButton")
    public int showMoreButton;     // 显示更多按钮
    @SerializedName("showShareButton")
    public int showShareButton;    // 显示分享按钮
    @SerializedName("showBackButton")
    public int showBackButton;     // 显示后退按钮

    /**
     * Arguments run title bar, close, more, share, back, which differs from the order in which the
     * fields are assigned.
     */
    public WebTitleBarConfig(boolean showTitleBar, boolean showClose, boolean showMoreButton, boolean showShareButton, boolean showBackButton) {
        this.showTitleBar = showTitleBar ? 1 : 0;
        this.showMoreButton = showMoreButton ? 1 : 0;
        this.showShareButton = showShareButton ? 1 : 0;
        this.showBackButton = showBackButton ? 1 : 0;
        this.showClose = showClose ? 1 : 0;
    }

    /**
     * Always sets showClose to 0. Because close is the second argument of the five-argument form,
     * the remaining flags each move one position compared with that constructor.
     */
    public WebTitleBarConfig(boolean showTitleBar, boolean showMoreButton, boolean showShareButton, boolean showBackButton) {
        this(showTitleBar, false, showMoreButton, showShareButton, showBackButton);
    }

    public boolean showClose() {
        return showClose == 1;
    }

    public boolean showTitleBar() {
        return showTitleBar == 1;
    }

    public boolean showMoreButton() {
        return showMoreButton == 1;
    }

    public boolean showShareButton() {
        return showShareButton == 1;
    }

    public boolean showBackButton() {
        return showBackButton == 1;
    }
}
