/*
 * Holds OAID, VAID, AAID and Android id strings plus an OAID support flag. Gson maps them by name,
 * and the strings default to empty.
 */
package com.soldalin.mpa.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import b.j.a.f_2;

public class DeviceDetailInfo {
    //统一的oaid
    @SerializedName("oaid")
    public String oaid = "";
    @SerializedName("vaid")
    public String vaid = "";
    @SerializedName("aaid")
    public String aaid = "";
    @SerializedName("androidId")
    public String androidId = "";
    // 是否支持OAID相关工具
    @SerializedName("isSupportOAID")
    public boolean isSupportOAID = false;

    public DeviceDetailInfo() {
    }

    /**
     * The a, b, c and d fields of info are copied into oaid, vaid, aaid and isSupportOAID;
     * androidId stays empty.
     */
    public DeviceDetailInfo(f_2 info) {
        this.oaid = info.a;
        this.vaid = info.b;
        this.aaid = info.c;
        this.isSupportOAID = info.d;
    }

    public DeviceDetailInfo(String oaid, String vaid, String aaid, boolean isSupportOAID) {
        this.oaid = oaid;
        this.vaid = vaid;
        this.aaid = aaid;
        this.isSupportOAID = isSupportOAID;
    }

    @NonNull
    @Override
    public String toString() {
        // This builds four newline-ended lines: the support flag first, then OAID, VAID and AAID.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("support: ").append(isSupportOAID ? "true" : "false").append("\n");
        stringBuilder.append("OAID: ").append(oaid).append("\n");
        stringBuilder.append("VAID: ").append(vaid).append("\n");
        stringBuilder.append("AAID: ").append(aaid).append("\n");
        return stringBuilder.toString();
    }
}
