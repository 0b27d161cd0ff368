/*
 * Serializable pair of a Music object and a URL string, stored under the JSON keys music and url.
 */
package com.soldalin.mpa.model.event;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.model.Music;

import java.io.Serializable;

public class MusicEvent implements Serializable{

    @SerializedName(value = "music")
    public Music music;

    @SerializedName(value = "url")
    public String url;

    public MusicEvent(Music music, String url) {
        this.music = music;
        this.url = url;
    }
}
