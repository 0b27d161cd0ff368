/*
 * Gson-mapped home entry: cover image URL, display name, and the native page opened when the entry
 * is tapped.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;
import com.soldalin.mpa.model.web.NativePage;

public class HomeContentItem {
    @SerializedName("coverUrl")
    public String coverUrl;
    @SerializedName("name")
    public String name;
    @SerializedName("page")
    public NativePage nativePage;

}
