/*
 * Extends BaseTheme with parsed clip data and a subtitle color. clone deep-copies clipData on top
 * of BaseTheme's clone, and build turns a plain BaseTheme into a VideoTheme by copying its fields
 * one by one, leaving clipData null and subtitleColor 0. getMusic reaches into clipData for its
 * music.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class VideoTheme extends BaseTheme {


    //高级资源
    @SerializedName("data")
    public ClipData clipData;


    @Override
    public VideoTheme clone() {
        // The cast-free assignment needs BaseTheme.clone to return this subclass; clipData is then
        // cloned on its own so the copy owns a separate instance.
        VideoTheme videoTheme = super.clone();
        if (clipData != null) {
            videoTheme.clipData = clipData.clone();
        }
        return videoTheme;
    }

    /**
     * Copies field by field, so a field added to BaseTheme is dropped in the conversion unless it
     * is also added here.
     */
    public static VideoTheme build(BaseTheme baseTheme) {
        VideoTheme videoTheme = new VideoTheme();
        videoTheme.maxVersionCode = baseTheme.maxVersionCode;
        videoTheme.minVersionCode = baseTheme.minVersionCode;
        videoTheme.platform = baseTheme.platform;
        videoTheme.version = baseTheme.version;
        videoTheme.dataBaseId = baseTheme.dataBaseId;
        videoTheme.themeId = baseTheme.themeId;
        videoTheme.name = baseTheme.name;
        videoTheme.cover = baseTheme.cover;
        videoTheme.dataUrl = baseTheme.dataUrl;
        videoTheme.previewUrl = baseTheme.previewUrl;
        videoTheme.previewCover = baseTheme.previewCover;
        videoTheme.dataMd5 = baseTheme.dataMd5;
        videoTheme.clipUrl = baseTheme.clipUrl;
        videoTheme.width = baseTheme.width;
        videoTheme.height = baseTheme.height;
        videoTheme.fps = baseTheme.fps;
        videoTheme.isEncrypt = baseTheme.isEncrypt;
        videoTheme.dataPwd = baseTheme.dataPwd;
        videoTheme.zipCharset = baseTheme.zipCharset;
        videoTheme.isDefaultTheme = baseTheme.isDefaultTheme;

        videoTheme.descCount = baseTheme.descCount;
        videoTheme.descTitle = baseTheme.descTitle;
        videoTheme.descText = baseTheme.descText;
        videoTheme.describe = baseTheme.describe;
        videoTheme.shape = baseTheme.shape;

        // Runtime state such as download progress, selection and resource presence is carried over
        // as well.
        videoTheme.isResourceExist = baseTheme.isResourceExist;
        videoTheme.isSelect = baseTheme.isSelect;
        videoTheme.downloadPercent = baseTheme.downloadPercent;
        videoTheme.jumpRightNow = baseTheme.jumpRightNow;
        return videoTheme;
    }

    public ClipData getClipData() {
        return clipData;
    }

    public Music getMusic(){
        // Returns clipData's music, or null when either clipData or its music is absent.
        return clipData != null && clipData.getMusic() != null ? clipData.getMusic() : null;
    }

    //视频字幕颜色
    public int subtitleColor;
}
