package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A picked photo with its size, handed to the senior album screen through GalleryEvent.
 */
public class SeniorPhoto implements Serializable {
    @SerializedName("url")
    public String url;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
}
