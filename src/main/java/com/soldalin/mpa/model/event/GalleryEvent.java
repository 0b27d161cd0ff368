/*
 * Carries a list of strings and optional SeniorPhoto items, tagged by extraData so a receiver can
 * use isExtraData to check the event is its own; the annotations fix the JSON keys.
 */
package com.soldalin.mpa.model.event;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.model.SeniorPhoto;

import java.io.Serializable;
import java.util.ArrayList;

public class GalleryEvent implements Serializable{
    @SerializedName(value = "data")
    public ArrayList<String> data;

    /**
     * No constructor sets originData, so it stays null unless assigned directly.
     */
    @SerializedName(value = "originData")
    public ArrayList<Uri> originData;

    //额外的数据，用于区分事件的来源
    @SerializedName(value = "extraData")
    public String extraData;

    @SerializedName(value = "senior")
    public ArrayList<SeniorPhoto> mSeniors;

    public GalleryEvent(String extraData, ArrayList<String> data) {
        this.extraData = extraData;
        this.data = data;
    }

    public GalleryEvent(String extraData, ArrayList<String> data, ArrayList<SeniorPhoto> mSeniors) {
        this.extraData = extraData;
        this.data = data;
        this.mSeniors = mSeniors;
    }

    /**
     * A null list counts as empty, so callers need no separate null check.
     */
    public boolean isDataEmpty() {
        return data == null || data.isEmpty();
    }

    public boolean isExtraData(String cId) {
        return extraData == cId || (cId != null && extraData != null && cId.equals(extraData));
    }

}
