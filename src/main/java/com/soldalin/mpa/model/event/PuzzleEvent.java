/*
 * Passes a list of strings to the receiver named by extraData; isExtraData returns true when the
 * tag equals the given id or both are null.
 */
package com.soldalin.mpa.model.event;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PuzzleEvent {
    /*用于区分事件接收方的标识*/
    @SerializedName(value = "extraData")
    public String extraData;
    /*处理的对象*/
    @SerializedName(value = "data")
    public ArrayList<String> data;

    public PuzzleEvent(String extraData, ArrayList<String> data) {
        this.extraData = extraData;
        this.data = data;
    }

    public boolean isExtraData(String cId) {
        return extraData == cId || (cId != null && extraData != null && cId.equals(extraData));
    }
}
