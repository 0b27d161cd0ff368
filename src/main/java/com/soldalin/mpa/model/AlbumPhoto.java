/*
 * Mutable pair of an image path and its selection flag, both set by the constructor and public for
 * later changes.
 */
package com.soldalin.mpa.model;

/**
 * 相册记录的图片数据
 *
 */
public class AlbumPhoto
{
    public boolean isSelect;

    public String path;

    public AlbumPhoto(boolean isSelect, String path)
    {
        this.isSelect = isSelect;
        this.path = path;
    }
}
