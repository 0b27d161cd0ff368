/*
 * Adds the server's total count to a page of list data, which can be larger than the list actually
 * loaded.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class MyAlbum<T> extends ListData<T> {
    @SerializedName("totalCount")
    public int totalCount;
}
