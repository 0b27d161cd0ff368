/*
 * ListData with three extra Gson-mapped flags; the constructor sets needClearCache to true and
 * leaves hasAllThemes and hasAllMusics false.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class ThemeListData<T> extends ListData<T> {

    @SerializedName("needClearCache")
    public boolean needClearCache;

    @SerializedName("hasAllThemes")
    public boolean hasAllThemes;

    @SerializedName("hasAllMusics")
    public boolean hasAllMusics;

    public ThemeListData(){
        super();
        this.needClearCache = true;
    }

}
