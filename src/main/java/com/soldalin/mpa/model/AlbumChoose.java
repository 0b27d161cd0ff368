/*
 * Gson-mapped, Serializable album-type option with title, description, icon URL and tag, plus a
 * support check and a mapping from type code to drawable.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.R;

import java.io.Serializable;

/**
 * 创建相册
 *
 * 相册类型选择（kuaiyin音乐相册，普通视频相册， 图文相册）
 *
 */

public class AlbumChoose implements Serializable
{
    // 标题
    @SerializedName("title")
    public String title;
    // 相册类型
    @SerializedName("type")
    public int type;
    // 相册描述
    @SerializedName("desc")
    public String desc;
    // 相册图标
    @SerializedName("icon")
    public String icon;

    public static final int TYPE_MUSIC = 1, TYPE_VIDEO = 2, TYPE_IMAGE_TEXT = 3, TYPE_PUZZLE = 5;

    // 标签
    @SerializedName("tagIcon")
    public String tagIcon;


    /**
     * Accepts exactly the codes 1, 2, 3 and 5; 4 and any other value are unsupported.
     */
    public boolean isSupport(){
        return type == TYPE_MUSIC || type == TYPE_VIDEO || type == TYPE_PUZZLE || type == TYPE_IMAGE_TEXT;
    }

    /**
     * Switches on the argument rather than the type field, using literals that match the TYPE_
     * constants; any other code returns 0, which Android treats as no resource.
     */
    public int getIcon(int type)
    {
        switch (type)
        {
            case 1:
                return R.drawable.ic_yinyue;
            case 2:
                return R.drawable.ic_shipin;
            case 5:
                return R.drawable.ic_puzzle;
            case 3:
                return R.drawable.ic_tuwen;
            default:
                return 0;
        }
    }

}
