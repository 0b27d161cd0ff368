/*
 * Gson-mapped, Serializable carousel item. It holds an action code from the ACTION_ constants (0
 * to 5, or 10), an image URL and size, a raw params string, a package name for APK downloads and
 * an optional NativePage.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.model.web.NativePage;

import java.io.Serializable;

/**
 * 轮播图数据
 */
public class Banner extends BaseInfo implements Serializable
{

    /**
     * 默认跳转下一级
     */
    public final static int ACTION_DEFAULT = 0;

    /**
     * 自身大图
     */
    public static final int ACTION_LARGE = 1;

    /**
     * 广场
     */
    public static final int ACTION_FOUND = 2;
    /**
     * 打印统计
     */
    public static final int ACTION_PRINT = 3;
    /**
     * 活动
     */
    public static final int ACTION_ACTIVITY = 4;
    /**
     * 新接口的 native
     */
    public static final int ACTION_NATIVE = 5;

    /**
     * 下载 APK
     */
    public static final int ACTION_DOWNLOAD_APK = 10;

    /**
     * Fixed serialization id; changing it makes previously serialized Banner objects unreadable.
     */
    private static final long serialVersionUID = -1534608642919548369L;

    /**
     * Gson builds the object through the default constructor, so id stays "0" and action stays
     * ACTION_DEFAULT when those keys are missing.
     */
    @SerializedName("id")
    public String id = "0";
    @SerializedName("action")
    public int action ;
    @SerializedName("imgUrl")
    public String imgUrl ;
    @SerializedName("params")
    public String params ;
    // banner 图片的宽度与高度
    @SerializedName("imgW")
    public int imgW ;
    @SerializedName("imgH")
    public int imgH ;
    // 下载应用使用的包名
    @SerializedName("apkName")
    public String apkName ;
    // 跳转页面
    @SerializedName("page")
    public NativePage page;

}
