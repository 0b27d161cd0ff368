package com.soldalin.mpa.model.web;

import b.d.a.v.c_2;
import b.d.a.w.g_2;

/**
 * 打开相册回调
 */
public class OpenAlbumCallback2 extends BaseAlbumCallback {
    @c_2("urls")
    public g_2<String, String> urls;// 选择后返回的图片地址

    public OpenAlbumCallback2(UploadImage uploadImage) {
        // urls is created before the null check, so addImage works even when uploadImage is null.
        this.urls = new g_2<>();
        if (uploadImage != null) {
            this.type = uploadImage.upload;
            extraData = uploadImage.albumExtraTemp.extraData;
        }
    }

    @Override
    public void addImage(String key, String imageUrl) {
        // Entries are keyed by the image key that putImage or putImageBase64 passes in.
        urls.put(key, imageUrl);
    }
}
