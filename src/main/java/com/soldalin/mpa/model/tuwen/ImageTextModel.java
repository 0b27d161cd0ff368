/*
 * Describes one list entry by a type tag, image URL, video URL, text and a TextConfig style.
 * Factory methods build content or video entries, and video entries get their cover URL by
 * appending a fixed query string to the video URL. equals compares the Gson JSON of both objects,
 * while equalsContent skips videoUrl and treats empty and null alike. clone also copies the
 * TextConfig.
 */
package com.soldalin.mpa.model.tuwen;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.util.ImageLoader;

import java.io.Serializable;

/**
 * 用途：图文表单信息
 */

public class ImageTextModel implements Cloneable, Serializable {

    public static final String VIEW_TYPE_ADD = "add";//添加view
    public static final String VIEW_TYPE_CONTENT = "ImageText";//图文
    public static final String VIEW_TYPE_VIDEO = "Video";//视频

    @SerializedName(value = "type")
    public String type;

    @SerializedName(value = "url")
    public String url;

    @SerializedName(value = "video_url")
    public String videoUrl;

    @SerializedName(value = "text")
    public String text;


    @SerializedName(value = "text_config")
    public TextConfig textConfig;


    public static ImageTextModel newImageData(String url) {
        ImageTextModel model = new ImageTextModel();
        model.type = ImageTextModel.VIEW_TYPE_CONTENT;
        model.url = url;
        model.textConfig = TextConfig.getDefaultConfig();
        return model;
    }

    /**
     * The given config is stored as is, not cloned, so later changes to it show in this entry.
     */
    public static ImageTextModel newTextData(String text, TextConfig textConfig) {
        ImageTextModel model = new ImageTextModel();
        model.type = ImageTextModel.VIEW_TYPE_CONTENT;
        model.text = text;
        model.textConfig = textConfig;
        return model;
    }

    public static ImageTextModel newVideoData(String videoUrl) {
        ImageTextModel model = new ImageTextModel();
        model.type = ImageTextModel.VIEW_TYPE_VIDEO;
        // The cover URL is computed once here; e.g. v.mp4 gives v.mp4?vframe/jpg/offset/1/w/200/.
        model.url = getVideoCoverUrl(videoUrl);
        model.videoUrl = videoUrl;
        model.textConfig = TextConfig.getDefaultConfig();
        return model;
    }

    //视频封面，宽200
    public static String getVideoCoverUrl(String url) {
        // Null or empty input returns an empty string rather than a bare suffix.
        if (!TextUtils.isEmpty(url)) {
            return url + "?vframe/jpg/offset/1/w/200/";
        } else {
            return "";
        }
    }

    //视频大封面，宽720
    public static String getVideoBigCoverUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            return url + "?vframe/jpg/offset/1/w/720/";
        } else {
            return "";
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof ImageTextModel) {
            ImageTextModel model = (ImageTextModel) o;
            // Gson leaves out null fields by default, so two objects match only when every
            // non-null serialized field matches.
            return new Gson().toJson(model).equals(new Gson().toJson(this));
        }
        return false;
    }

    /**
     * 判断内数据 是否相等
     */
    public boolean equalsContent(ImageTextModel model) {
        // A non-empty value on the other side must equal ours exactly, while an empty one fails
        // only when ours is set.
        if (TextUtils.isEmpty(model.type) && !TextUtils.isEmpty(type) || !TextUtils.isEmpty(model.type) && !model.type.equals(type)) {
            return false;
        }
        if (TextUtils.isEmpty(model.url) && !TextUtils.isEmpty(url) || !TextUtils.isEmpty(model.url) && !model.url.equals(url)) {
            return false;
        }
        if (TextUtils.isEmpty(model.text) && !TextUtils.isEmpty(text) || !TextUtils.isEmpty(model.text) && !model.text.equals(text)) {
            return false;
        }
        // A null other config matches only a null own config; otherwise both must exist and equal
        // in content.
        if (model.textConfig == null && textConfig != null || model.textConfig != null && (textConfig == null || !model.textConfig.equalsContent(this.textConfig))) {
            return false;
        }

        return true;
    }

    /**
     * References are copied, so the textConfig object becomes shared with the source model.
     */
    public void resetData(ImageTextModel model) {
        this.type = model.type;
        this.url = model.url;
        this.text = model.text;
        this.textConfig = model.textConfig;
        this.videoUrl = model.videoUrl;
    }


    public String getText() {
        return !TextUtils.isEmpty(text) ? text.trim() : "";
    }

    public String getThumbnailUrl() {
        return ImageLoader.appendThumbnailParam(url);
    }

    public TextConfig getTextConfig() {
        // Each call returns a fresh default that is not stored, so edits to it are lost.
        return textConfig == null ? TextConfig.getDefaultConfig() : textConfig;
    }

    @Override
    public ImageTextModel clone() {
        ImageTextModel model = null;
        try {
            // super.clone copies fields shallowly, so only textConfig needs its own copy.
            model = (ImageTextModel) super.clone();
            if (textConfig != null)
                model.textConfig = textConfig.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return model;
    }
}
