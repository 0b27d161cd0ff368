/*
 * Single string field read by Gson from the key test.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class TestData {

    @SerializedName("test")
    public String test;

}
