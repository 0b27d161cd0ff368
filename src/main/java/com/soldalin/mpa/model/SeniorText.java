/*
 * Text element parsed by Gson: a display flag, an image URL with width and height, and the key,
 * text and longest strings.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SeniorText implements Serializable {
    @SerializedName("display")
    public boolean display;
    @SerializedName("url")
    public String url;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
    @SerializedName("key")
    public String key;
    @SerializedName("text")
    public String text;
    @SerializedName("longest")
    public String longest;
}
