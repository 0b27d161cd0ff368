/*
 * Options a web page sends when opening the photo album, read by Gson and Serializable so they can
 * be passed between screens. Most options are int flags whose helpers treat only the value 1 as
 * on, so 0, a missing key or any other number means off. isMusicAlbum is the reverse case: it is
 * true for imageAction 0, which is also the value when action is absent.
 */
package com.soldalin.mpa.model.web;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 打开相册操作
 */
public class UploadImage implements Serializable {
    private static final long serialVersionUID = 7179202999569287956L;
    /**
     * The album callbacks copy this raw value into their type field.
     */
    @SerializedName("upload")
    public int upload;// 是否要上传
    @SerializedName("dir")
    public String dir;// 图片上传的目录名
    @SerializedName("compress")
    public int compress;// 是否要压缩
    @SerializedName("isPrivate")
    public int isPrivate;// 是否要私有空间
    @SerializedName("imageType")
    public String imageType;// 图片类型
    @SerializedName("imgs")
    public ArrayList<String> imgsIds;// 回传的图片id
    @SerializedName("action")
    public int imageAction;// 0 为音乐筛选
    /**
     * The album callback constructors read this object's extraData, so it must be non-null when
     * they get a request.
     */
    @SerializedName("albumExtraTemp")
    public AlbumExtraTemp albumExtraTemp;
    @SerializedName("needPixel")
    public int needPixel;// 是否要返回图片的宽高
    @SerializedName("showGif")
    public boolean showGif;// 是否选择 gif 图片
    @SerializedName("loadBase64")
    public int loadBase64;// 0 返回本地路径,1 返回 base64
    @SerializedName("extraData")
    public String extraData;
    @SerializedName("showWebp")
    public boolean showWebp;// 是否选择 Webp 图片
    @SerializedName("albumFolder")
    public String albumFolder = "";
    @SerializedName("crop")
    public int crop;// 是否要裁剪

    /**
     * 是否加载成 base64
     */
    public boolean isLoadBase64() {
        return loadBase64 == 1;
    }

    /**
     * 是否是音乐相册
     */
    public boolean isMusicAlbum() {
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
