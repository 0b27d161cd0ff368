/*
 * One parameter for a native page: a key, a data string, and a dataType of the form
 * type&className. A leading 1 marks serializable data and a leading 2 parcelable data. It travels
 * inside NativePage through a Parcel, writing and reading key, dataType and data in the same
 * order.
 */
package com.soldalin.mpa.model.web;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PageParams implements Parcelable {
    private static final String SPLITE = "&";
    private static final String TYPE_SERIALIZABLE = "1";
    private static final String TYPE_PARCELABLE = "2";
    @SerializedName("key")
    public String key;
    @SerializedName("dataType")
    public String dataType;// 序列化类型&class 名称
    @SerializedName("data")
    public String data;

    public PageParams() {
    }

    /**
     * Returns the text after the first &. For example, 2&com.example.Foo gives com.example.Foo,
     * and anything after a second & is dropped.
     */
    public String getDataType() {
        return dataType.split(SPLITE)[1];
    }

    /**
     * A plain prefix test on the whole string.
     */
    public boolean isParcelable() {
        return dataType.startsWith(TYPE_PARCELABLE);
    }

    public boolean isSerializable() {
        return dataType.startsWith(TYPE_SERIALIZABLE);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.dataType);
        dest.writeString(this.data);
    }

    protected PageParams(Parcel in) {
        this.key = in.readString();
        this.dataType = in.readString();
        this.data = in.readString();
    }

    public static final Parcelable.Creator<PageParams> CREATOR = new Parcelable.Creator<PageParams>() {
        @Override
        public PageParams createFromParcel(Parcel source) {
            return new PageParams(source);
        }

        @Override
        public PageParams[] newArray(int size) {
            return new PageParams[size];
        }
    };
}
