package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * description:拼图模板item
 */
public class Puzzle implements Serializable {
    /**
     * 图片数量
     */
    @SerializedName("num")
    public int num;
    /**
     * 图册小图
     */
    @SerializedName("url")
    public String url;
    /**
     * 备注文字信息
     */
    @SerializedName("extraData")
    public String extraData;
    /**
     * 备注文字信息的ur
     */
    @SerializedName("extraUrl")
    public String extraUrl;
    /**
     * 背影颜色
     */
    @SerializedName("bs")
    public int bs = -1;

}
