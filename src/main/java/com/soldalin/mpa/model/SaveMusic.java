/*
 * Server flags about music saving; isMusicAlbum and isUse return true only when their int value is
 * exactly 1, and tip carries text.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SaveMusic implements Serializable {
    @SerializedName("isMusicAlbum")
    private int isMusicAlbum;

    public boolean isMusicAlbum() {
        return isMusicAlbum == 1 ;
    }

    public boolean isUse() {
        return isUse == 1 ;
    }

    @SerializedName("isUse")
    public int isUse;

    @SerializedName("tip")
    public String tip;
}
