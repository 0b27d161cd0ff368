/*
 * List page data with extra tool flags, a service fee hint and query ids. needClearCache starts
 * true, and Gson keeps that value when the key is absent because it builds the object through the
 * no-arg constructor.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class ToolListData<T> extends ListData<T> {
    /**
     * 是否有全部模板
     */
    @SerializedName("hasAllThemes")
    public boolean   hasAllThemes;
    /**
     * 服务费提示语句 eg:付费1元，免除水印，使用更流畅
     */
    @SerializedName("serviceFeeHint")
    public String serviceFeeHint;
    /**
     * 根据BannerData封面缓存标记，是否需要清除 true：清除     false:不清除
     */
    @SerializedName("needClearCache")
    public boolean   needClearCache = true;

    @SerializedName("query_ids")
    public String queryIds;
}
