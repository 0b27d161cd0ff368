package com.soldalin.mpa.model.web;

import b.d.a.v.c_2;

import java.io.Serializable;

public class ShareInfo implements Serializable {
    private static final long serialVersionUID = -6557397976006033748L;

    @c_2("type")
    public int type;// 分享的类型
    @c_2("title")
    public String title;
    @c_2("content")
    public String content;
    @c_2("img")
    public String img;// 分享的图片
    @c_2("link")
    public String link;// 分享的链接
    @c_2("bs")
    public int scaleSize = -1;// 分享模板的大图的压缩尺寸

    @c_2("tempData")
    public String tempData;// 分享页回调
    /**
     * This field, extraData and localImg carry no key annotation, unlike the neighbouring fields.
     */
    public String fromPage;// className
    @c_2("cLink")
    public String cLink;// 压缩链接
    @c_2("longImageUrl")
    public String longImageUrl;// 长图预览
    @c_2("showWXFavorite")
    public boolean showWXFavorite;
    @c_2("refreshTheme")
    public boolean refreshTheme = false;

    @c_2("showMore")
    public boolean showMore = true;// 显示更多
    @c_2("showCopy")
    public boolean showCopy = true;// 显示复制链接

    /**
     * 是否有打印
     */
    public boolean hasPrint() {
        return false;
    }

    @c_2("jumpPage")
    public NativePageSer page;// 跳转页面

    public String extraData;

    //本地模板预览图，在线保存完后更新
    public String localImg;


    /**
     * type 为 0 表示没有分享
     */
    public boolean isNull() {
        // type 0 means there is nothing to share, and 0 is also the unset default.
        return type == 0;
    }
}
