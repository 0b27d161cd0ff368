/*
 * Theme category with an id and a name; Gson skips the transient selection flag.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class ThemeType {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    //是否选择
    public transient boolean isSelect;

}
