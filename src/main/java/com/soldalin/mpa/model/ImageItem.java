package com.soldalin.mpa.model;

import java.io.Serializable;

/**
 * One photo of the legacy pickers: a local file (imagePath) or, when isUrl, an uploaded one (url).
 */
public class ImageItem implements Serializable {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
    public boolean isUrl;
    public String url;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
