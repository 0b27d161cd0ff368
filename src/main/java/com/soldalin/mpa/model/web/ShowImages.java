/*
 * Image viewer request: list holds the image URLs and position the index from JSON key idx, kept
 * as a string.
 */
package com.soldalin.mpa.model.web;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShowImages {
    // {"idx":"1","list":["url1,"url2"]}
    @SerializedName("list")
    public ArrayList<String> list;
    @SerializedName("idx")
    public String position;// 第几张
}
