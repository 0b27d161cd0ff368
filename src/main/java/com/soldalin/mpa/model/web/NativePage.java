/*
 * Describes a native screen to open. It is parsed from JSON by Gson and passed between components
 * as a Parcelable. The action name joins classNamePre and className, and classNamePre defaults to
 * the MOLI_ prefix. The int flags needLogin and closeLastPage count as set only when they equal 1.
 */
package com.soldalin.mpa.model.web;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NativePage implements Parcelable {
    public static final String CLASS_ACTION = "MOLI_";
    @SerializedName("className")
    public String className;// 类名
    @SerializedName("classNamePre")
    public String classNamePre = CLASS_ACTION;// 类名前缀
    @SerializedName("needLogin")
    public int needLogin;
    @SerializedName("params")
    public List<PageParams> params;
    @SerializedName("closeLastPage")
    public int closeLastPage;// 关闭当前页

    public NativePage() {
    }

    /**
     * No separator is inserted. With the default prefix and className Home the result is
     * MOLI_Home; a null className yields MOLI_null.
     */
    public String getActionClassName() {
        return classNamePre + className;
    }

    /**
     * 是否要登陆
     */
    public boolean isNeedLogin() {
        return needLogin == 1;
    }

    public boolean isSystemWeb() {
        // True only for className android.intent.action.VIEW with a non-empty params list whose
        // first entry is non-null. The checks short-circuit in order, so params.get(0) is never
        // reached on a null or empty list.
        return "android.intent.action.VIEW".equals(className) && params != null && !params.isEmpty() && params.get(0) != null;
    }

    /**
     * 是否要关闭当前页面
     */
    public boolean needClosePage() {
        return closeLastPage == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor; otherwise
        // values shift into the wrong fields on the receiving side.
        dest.writeString(this.className);
        dest.writeString(this.classNamePre);
        dest.writeInt(this.needLogin);
        dest.writeInt(this.closeLastPage);
        dest.writeTypedList(this.params);
    }

    protected NativePage(Parcel in) {
        this.className = in.readString();
        this.classNamePre = in.readString();
        this.needLogin = in.readInt();
        this.closeLastPage = in.readInt();
        this.params = in.createTypedArrayList(PageParams.CREATOR);
    }

    public static final Parcelable.Creator<NativePage> CREATOR = new Parcelable.Creator<NativePage>() {
        @Override
        public NativePage createFromParcel(Parcel source) {
            return new NativePage(source);
        }

        @Override
        public NativePage[] newArray(int size) {
            return new NativePage[size];
        }
    };
}
