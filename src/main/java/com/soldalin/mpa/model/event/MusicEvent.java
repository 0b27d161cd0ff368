package com.soldalin.mpa.model.event;

import b.d.a.v.c_2;

import com.soldalin.mpa.model.Music;

import java.io.Serializable;

/**
 * Java serialization fails if a non-null music is not Serializable.
 */
public class MusicEvent implements Serializable{

    @c_2(value = "music")
    public Music music;

    @c_2(value = "url")
    public String url;

    public MusicEvent(Music music, String url) {
        this.music = music;
        this.url = url;
    }
}
