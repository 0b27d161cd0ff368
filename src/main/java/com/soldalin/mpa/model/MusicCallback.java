package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

/**
 * The music that uploadUserMusic registered; handed whole to the web page's addUserMusic.
 */
public class MusicCallback {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("url")
    public String url;
}
