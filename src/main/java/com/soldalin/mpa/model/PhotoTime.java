/*
 * One list row holding either a time header or a photo, chosen by type.
 */
package com.soldalin.mpa.model;

/**
 * 时间与照片组合
 */
public class PhotoTime {
    public static final int TIME = 0;
    public static final int PHOTO = 1;
    public long time;
    public PhotoInfo photoInfo;
    public int type;
}
