package com.soldalin.mpa.model.web;

import b.d.a.v.c_2;

import java.io.Serializable;

/**
 * Keeps a URL together with the extraData string that the album callbacks copy back as their own
 * extraData.
 */
public class AlbumExtraTemp implements Serializable {
    /**
     * Fixed serialVersionUID; changing it stops previously serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID = -7744413632778687369L;
    @c_2("url")
    public String url;
    @c_2("extraData")
    public String extraData;

    public AlbumExtraTemp(String url, String extraData) {
        this.url = url;
        this.extraData = extraData;
    }
}
