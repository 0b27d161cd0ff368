/*
 * Gson model read from the short JSON keys t, u, n and p. isDownloadApk is true only when type is
 * exactly 1, so 0, a missing key or any other number gives false.
 */
package com.soldalin.mpa.model.web;

import com.google.gson.annotations.SerializedName;

public class DownloadInfo {
    /**
     * 1 下载apk
     */
    @SerializedName("t")
    public int type;
    /**
     * 链接
     */
    @SerializedName("u")
    public String url;
    /**
     * 名称
     */
    @SerializedName("n")
    public String name;
    /**
     * 参数
     */
    @SerializedName("p")
    public String params;

    /**
     * @return true 代表是下载apk
     */
    public boolean isDownloadApk() {
        return type == 1;
    }
}
