package com.soldalin.mpa.model.web;

import b.d.a.v.c_2;

/**
 * 相册模板
 */
public class MusicTemplate extends OpenAlbum {
    /**
     * Inherits needLogin and num from OpenAlbum and all the UploadImage fields.
     */
    @c_2("moban")
    public String moban;// 模板id
}
