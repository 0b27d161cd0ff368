package com.soldalin.mpa.model;

/**
 * Plain list-row holder with a type code from its constants, a time, a year flag and an optional
 * Album.
 */
public class AlbumComponent {


    // 1、照片列表视频相册列表
    public static final int TIME = 0, VIDEO = 1, MUSIC = 2, TUWEN = 3;

    public int type;

    public long time;

    public boolean isYearVisiable;

    // 有相册
    public Album mAlbum;


}
