/*
 * Adds the moban string, read from JSON key moban, to the OpenAlbum fields.
 */
package com.soldalin.mpa.model.web;

import com.google.gson.annotations.SerializedName;

/**
 * 相册模板
 */
public class MusicTemplate extends OpenAlbum {
    @SerializedName("moban")
    public String moban;// 模板id
}
