/*
 * Upload options for a music file at a local path, read by Gson and Serializable. isPrivate is
 * true only when the isPrivate field equals 1.
 */
package com.soldalin.mpa.model.web;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.model.BaseInfo;

import java.io.Serializable;

public class UploadMusic extends BaseInfo implements Serializable {
    private static final long serialVersionUID = -3875005085060665948L;
    @SerializedName("musicPath")
    public String musicPath;// 音乐的本地路径
    @SerializedName("dir")
    public String dir;// 上传的目录
    @SerializedName("imageType")
    public String imageType;// 图片类型
    @SerializedName("isPrivate")
    public int isPrivate;// 是否要存放在私用空间

    public boolean isPrivate() {
        return isPrivate == 1;
    }
}
