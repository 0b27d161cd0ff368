/*
 * Share request sent from a web page, read by Gson and Serializable so it can be passed between
 * screens. Field initializers supply defaults such as scaleSize -1 and showMore and showCopy true.
 * isNull treats type 0, also the value when the type key is missing, as no share.
 */
package com.soldalin.mpa.model.web;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShareInfo implements Serializable {
    private static final long serialVersionUID = -6557397976006033748L;

    @SerializedName("type")
    public int type;// 分享的类型
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("img")
    public String img;// 分享的图片
    @SerializedName("link")
    public String link;// 分享的链接
    @SerializedName("bs")
    public int scaleSize = -1;// 分享模板的大图的压缩尺寸

    @SerializedName("tempData")
    public String tempData;// 分享页回调
    public String fromPage;// className
    @SerializedName("cLink")
    public String cLink;// 压缩链接
    @SerializedName("longImageUrl")
    public String longImageUrl;// 长图预览
    @SerializedName("showWXFavorite")
    public boolean showWXFavorite;
    @SerializedName("refreshTheme")
    public boolean refreshTheme = false;

    @SerializedName("showMore")
    public boolean showMore = true;// 显示更多
    @SerializedName("showCopy")
    public boolean showCopy = true;// 显示复制链接

    /**
     * 是否有打印
     */
    public boolean hasPrint() {
        return false;
    }

    @SerializedName("jumpPage")
    public NativePageSer page;// 跳转页面

    public String extraData;

    //本地模板预览图，在线保存完后更新
    public String localImg;


    /**
     * type 为 0 表示没有分享
     */
    public boolean isNull() {
        return type == 0;
    }
}
