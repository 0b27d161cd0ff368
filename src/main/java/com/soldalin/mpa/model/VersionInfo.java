/*
 * Describes an available app update read from JSON, and supplies fallback dialog texts for an
 * empty title, cancel label or confirm label.
 */
package com.soldalin.mpa.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VersionInfo implements Serializable {

    @SerializedName("cancelText")
    public String cancelText;

    @SerializedName("confirmText")
    public String confirmText;

    @SerializedName("title")
    public String title;

    @SerializedName("forceUpdate")
    public int forceUpdate;

    @SerializedName("currentNewHint")
    public String currentNewHint;

    @SerializedName("url")
    public String url;

    @SerializedName("verName")
    public String verName;

    @SerializedName("infoUrl")
    public String infoUrl;

    @SerializedName("appname")
    public String appname;

    @SerializedName("apkname")
    public String apkname;

    @SerializedName("apkSize")
    public long apkSize;

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one yields the fixed fallback.
     */
    public String getCancelText() {
        return TextUtils.isEmpty(cancelText) ? "下次再说" : cancelText;
    }

    /**
     * When confirmText is empty, the fallback label depends on isForceUpdate, so forced and
     * optional updates show different wording.
     */
    public String getConfirmText() {
        return TextUtils.isEmpty(confirmText) ? (isForceUpdate() ? "体验新版本" : "立即安装") : confirmText;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title) ? "发现新版本" : title;
    }

    /**
     * Only the value 1 counts as forced; 0, 2 or a missing field give false.
     */
    public boolean isForceUpdate() {
        return forceUpdate == 1;
    }
}
