/*
 * Image element with a display flag, URL, pixel size and text layer, plus a cached URL list.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SeniorImage implements Serializable {
    @SerializedName("display")
    public boolean display;
    @SerializedName("url")
    public String url;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;

    @SerializedName("text")
    public SeniorText text;

    private ArrayList<String> photos;

    /**
     * Rebuilds the cache only when it is null or its size differs from data, so a same-size list
     * holding other URLs returns the earlier ones.
     */
    public ArrayList<String> getPhotos(List<SeniorImage> data) {
        if(photos == null || data.size() != photos.size()) {
            photos = new ArrayList<>();
            for (SeniorImage image : data) {
                photos.add(image.url);
            }
        }
        return photos;
    }
}
