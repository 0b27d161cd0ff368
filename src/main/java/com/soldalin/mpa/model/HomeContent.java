/*
 * Gson-mapped home-page content item: a cover image URL and the NativePage read from the JSON key
 * page.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.model.web.NativePage;

/**
 * 首页内容
 */
public class HomeContent {
    @SerializedName("coverUrl")
    public String coverUrl;

    @SerializedName("page")
    public NativePage nativePage;
}
