package com.soldalin.mpa.model.web;

import b.d.a.v.c_2;

/**
 * Uses one-letter keys t, u, n and p for type, url, name and params.
 */
public class DownloadInfo {
    /**
     * 1 下载apk
     */
    @c_2("t")
    public int type;
    /**
     * 链接
     */
    @c_2("u")
    public String url;
    /**
     * 名称
     */
    @c_2("n")
    public String name;
    /**
     * 参数
     */
    @c_2("p")
    public String params;

    /**
     * @return true 代表是下载apk
     */
    public boolean isDownloadApk() {
        // Only type 1 means an APK download; every other value, including the default 0, returns
        // false.
        return type == 1;
    }
}
