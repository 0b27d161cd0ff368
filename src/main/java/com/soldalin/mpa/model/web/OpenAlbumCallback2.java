/*
 * Collects picked images into a Gson-serialized map from key string to URL. LinkedTreeMap iterates
 * in insertion order, and putting the same key twice keeps only the later URL.
 */
package com.soldalin.mpa.model.web;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

/**
 * 打开相册回调
 */
public class OpenAlbumCallback2 extends BaseAlbumCallback {
    @SerializedName("urls")
    public LinkedTreeMap<String, String> urls;// 选择后返回的图片地址

    public OpenAlbumCallback2(UploadImage uploadImage) {
        this.urls = new LinkedTreeMap<>();
        // A null request leaves type at 0 and extraData null, but the map is already created, so
        // addImage still works.
        if (uploadImage != null) {
            this.type = uploadImage.upload;
            extraData = uploadImage.albumExtraTemp.extraData;
        }
    }

    @Override
    public void addImage(String key, String imageUrl) {
        urls.put(key, imageUrl);
    }
}
