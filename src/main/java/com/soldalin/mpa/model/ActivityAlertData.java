/*
 * Gson-mapped, Serializable alert payload holding a version, HTML content and share data, with a
 * check that compares the stored version against another.
 */
package com.soldalin.mpa.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.model.web.ShareInfo;

import java.io.Serializable;

public class ActivityAlertData implements Serializable
{

    /**
     * 版本号，不一样就要显示
     */
    @SerializedName("version")
    public String version;

    /**
     * 默认弹窗
     */
    @SerializedName("htmlData")
    public String htmlData;

    /**
     * 默认弹层分享数据
     */
    @SerializedName("share")
    public ShareInfo shareInfo;

    /**
     * 版本号不为空且与传入的版本不一致时返回 true
     */
    public boolean equalsVersion(String ver){
        // Example: with version "2", ver "1" or null returns true and ver "2" returns false; a
        // null or empty stored version always returns false.
        if(TextUtils.isEmpty(version)){
            return false;
        }else{
            return !version.equals(ver);
        }
    }

}
