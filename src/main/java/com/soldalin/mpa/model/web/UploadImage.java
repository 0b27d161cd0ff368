package com.soldalin.mpa.model.web;

import b.d.a.v.c_2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 打开相册操作
 */
public class UploadImage implements Serializable {
    private static final long serialVersionUID = 7179202999569287956L;
    @c_2("upload")
    public int upload;// 是否要上传
    @c_2("dir")
    public String dir;// 图片上传的目录名
    @c_2("compress")
    public int compress;// 是否要压缩
    @c_2("isPrivate")
    public int isPrivate;// 是否要私有空间
    @c_2("imageType")
    public String imageType;// 图片类型
    @c_2("imgs")
    public ArrayList<String> imgsIds;// 回传的图片id
    @c_2("action")
    public int imageAction;// 0 为音乐筛选
    @c_2("albumExtraTemp")
    public AlbumExtraTemp albumExtraTemp;
    @c_2("needPixel")
    public int needPixel;// 是否要返回图片的宽高
    @c_2("showGif")
    public boolean showGif;// 是否选择 gif 图片
    @c_2("loadBase64")
    public int loadBase64;// 0 返回本地路径,1 返回 base64
    @c_2("extraData")
    public String extraData;
    @c_2("showWebp")
    public boolean showWebp;// 是否选择 Webp 图片
    @c_2("albumFolder")
    public String albumFolder = "";

    /**
     * 是否加载成 base64
     */
    public boolean isLoadBase64() {
        // Flags are compared against 1 only; 0 or any other value means false.
        return loadBase64 == 1;
    }

    /**
     * 是否是音乐相册
     */
    public boolean isMusicAlbum() {
        // Here 0 means true, which is the opposite of the other int flags in this class.
        return imageAction == 0;
    }

    public boolean isNeedPixel() {
        return needPixel == 1;
    }

    /**
     * 是否要上传
     */
    public boolean needUpload() {
        return upload == 1;
    }

    /**
     * 是否压缩图片
     */
    public boolean needCompress() {
        return compress == 1;
    }

    public boolean isPrivate() {
        return isPrivate == 1;
    }
}
