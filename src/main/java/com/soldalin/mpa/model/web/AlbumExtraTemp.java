/*
 * Gson-read, Serializable pair of a url and an extraData string. Each album callback constructor
 * copies this extraData into its own extraData field.
 */
package com.soldalin.mpa.model.web;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AlbumExtraTemp implements Serializable {
    private static final long serialVersionUID = -7744413632778687369L;
    @SerializedName("url")
    public String url;
    @SerializedName("extraData")
    public String extraData;

    public AlbumExtraTemp(String url, String extraData) {
        this.url = url;
        this.extraData = extraData;
    }
}
