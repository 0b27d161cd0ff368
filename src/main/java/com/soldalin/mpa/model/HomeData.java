/*
 * Gson-mapped home-page payload with banners, item types, an activity flag and query ids.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页数据
 */

public class HomeData {
    @SerializedName("banners")
    public ListData<Banner> banners;

    @SerializedName("types")
    public List<HomeItem> types;

    @SerializedName("isActivity")
    private int isActivity;

    @SerializedName("query_ids")
    public String queryIds;

    /**
     * Only the value 1 counts as active.
     */
    public boolean isActivity() {
        return isActivity == 1;
    }

    public List<Banner> getBanners() {
        // Returns null, not an empty list, when the banners block or its list is missing, so
        // callers must check for null.
        if (banners != null && banners.list != null){
            return banners.list;
        }
        return null;
    }
}
