/*
 * Adds login and picture-count options to the UploadImage request. isNeedLogin is true only when
 * needLogin equals 1.
 */
package com.soldalin.mpa.model.web;

import com.google.gson.annotations.SerializedName;

/**
 * 打开相册操作（相册模板）
 */
public class OpenAlbum extends UploadImage {
    private static final long serialVersionUID = -3215769450347257126L;
    @SerializedName("needLogin")
    public int needLogin;// 是否要登录
    @SerializedName("num")
    public int num;// 选择图片的数量

    /**
     * @return true 需要登录
     */
    public boolean isNeedLogin() {
        return needLogin == 1;
    }
}
