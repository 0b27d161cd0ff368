/*
 * Result built from an UploadImage request: type copies its upload value, extraData comes from its
 * albumExtraTemp, and urls holds one string. The request and its albumExtraTemp must be non-null
 * here.
 */
package com.soldalin.mpa.model.web;

import com.google.gson.annotations.SerializedName;

/**
 * 打开相册回调
 */
public class OpenAlbumCallback extends BaseAlbumCallback {
    @SerializedName("urls")
    public String urls;// 选择后返回的图片地址

    public OpenAlbumCallback(UploadImage uploadImage) {
        type = uploadImage.upload;
        extraData = uploadImage.albumExtraTemp.extraData;
    }

    @Override
    public void addImage(String key, String imageUrl) {

    }
}
