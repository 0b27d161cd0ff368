/*
 * Serializable copy of PageParams used inside NativePageSer, with the same key, data and
 * type&className layout. getDataType returns the part after the first &, and the two is-methods
 * test for a leading 1 or 2.
 */
package com.soldalin.mpa.model.web;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PageParamsSer implements Serializable {
    private static final String SPLITE = "&";
    private static final String TYPE_SERIALIZABLE = "1";
    private static final String TYPE_PARCELABLE = "2";

    @SerializedName("key")
    public String key;
    @SerializedName("dataType")
    public String dataType;// 序列化类型&class 名称
    @SerializedName("data")
    public String data;

    public String getDataType() {
        return dataType.split(SPLITE)[1];
    }

    public boolean isParcelable() {
        return dataType.startsWith(TYPE_PARCELABLE);
    }

    public boolean isSerializable() {
        return dataType.startsWith(TYPE_SERIALIZABLE);
    }
}
