/*
 * Base for album result objects. Each putImage variant turns an image path into a URL string and
 * turns the int key into its decimal string. It then passes both to the subclass's addImage, which
 * decides how the image is stored.
 */
package com.soldalin.mpa.model.web;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.util.BitmapUtils;

/**
 * 相册回调
 */
public abstract class BaseAlbumCallback {
    @SerializedName("type")
    public int type;
    @SerializedName("extraData")
    public String extraData;

    /**
     * 相册的地址是本地路径
     */
    public void putImage(int key, String imagePath) {
        // ImagePixel strips this exact prefix to get back the local path, so the two strings must
        // stay identical.
        String imageUrl = "http://localpath/" + imagePath;
        addImage(String.valueOf(key), imageUrl);
    }

    /**
     * base64 图片数据
     */
    public void putImageBase64(int key, String imagePath) {
        String imageUrl = BitmapUtils.toBase64DataUri(imagePath);
        addImage(String.valueOf(key), imageUrl);
    }

    public abstract void addImage(String key, String imageUrl);
}
