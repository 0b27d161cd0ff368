/*
 * Gson-mapped set of advertising switches, each stored as an int and read through a boolean getter
 * that compares it to 1.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

/**
 * 广告开关配置
 */
public class AdSwitch
{

    // 导出视频时要不要广告
    @SerializedName("downloadVideo")
    private int downloadVideo ;
    // 导出图片时要不要广告
    @SerializedName("exportPhoto")
    private int exportPhoto ;
    // 导出普通视频时要不要广告
    @SerializedName("exportVideo")
    private int exportVideo ;
    // 九宫格相册拼图是否需要广告
    @SerializedName("pintuAlbum")
    private int pintuAlbum ;
    // 是否显示水印场景入口
    @SerializedName("rmWatermark")
    private int rmWatermark ;
    // 保存高清视频
    @SerializedName("saveHDVideo")
    private int saveHDVideo ;

    // 广告调用总开关
    @SerializedName("adClose")
    public int adClose ;

    /**
     * Every getter here is true only for exactly 1. Both 0, which Gson leaves when a key is
     * absent, and any other code read as false. adClose alone is public, so callers can also write
     * it directly.
     */
    public boolean isAdClose()
    {
        return adClose == 1;
    }

    public boolean isDownloadVideo()
    {
        return downloadVideo == 1;
    }

    public boolean isExportPhoto()
    {
        return exportPhoto == 1;
    }

    public boolean isExportVideo()
    {
        return exportVideo == 1;
    }

    public boolean isPintuAlbum()
    {
        return pintuAlbum == 1;
    }

    public boolean isRmWatermark()
    {
        return rmWatermark == 1;
    }

    public boolean isSaveHDVideo()
    {
        return saveHDVideo == 1;
    }
}
