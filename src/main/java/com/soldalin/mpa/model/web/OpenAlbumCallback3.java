/*
 * Like the map-based callback, but each key maps to an ImagePixel. An ImagePixel pairs the URL
 * with the two values BitmapUtils.getImageSize returns for the file behind it. A repeated key
 * replaces the earlier entry.
 */
package com.soldalin.mpa.model.web;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import com.soldalin.mpa.util.BitmapUtils;
import com.soldalin.mpa.model.BaseInfo;

/**
 * 打开相册回调
 */
public class OpenAlbumCallback3 extends BaseAlbumCallback {
    @SerializedName("urls")
    public LinkedTreeMap<String, ImagePixel> urls;// 选择后返回的图片地址

    public OpenAlbumCallback3(UploadImage uploadImage) {
        this.urls = new LinkedTreeMap<>();
        // A null request leaves type 0 and extraData null, and the map exists either way.
        if (uploadImage != null) {
            this.type = uploadImage.upload;
            extraData = uploadImage.albumExtraTemp.extraData;
        }
    }

    @Override
    public void addImage(String key, String imageUrl) {
        urls.put(key, new ImagePixel(imageUrl));
    }

    public static class ImagePixel extends BaseInfo {
        @SerializedName("url")
        public String url;
        @SerializedName("w")
        public String w;
        @SerializedName("h")
        public String h;

        public ImagePixel(String imageUrl) {
            // Removes the prefix added by putImage to recover the file path. A base64 data URI
            // contains no such prefix and is passed on unchanged.
            String localPath = imageUrl.replace("http://localpath/", "");
            int wh[] = BitmapUtils.getImageSize(localPath);
            // The first and second entries of the returned array are stored as decimal strings,
            // e.g. 1080 becomes "1080".
            this.w = String.valueOf(wh[0]);
            this.h = String.valueOf(wh[1]);
            this.url = imageUrl;
        }
    }
}
