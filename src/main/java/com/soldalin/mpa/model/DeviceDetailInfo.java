package com.soldalin.mpa.model;

import androidx.annotation.NonNull;

import b.d.a.v.c_2;
import b.j.a.f_2;

/**
 * Ids default to empty strings rather than null.
 */
public class DeviceDetailInfo {
    //统一的oaid
    @c_2("oaid")
    public String oaid = "";
    @c_2("vaid")
    public String vaid = "";
    @c_2("aaid")
    public String aaid = "";
    @c_2("androidId")
    public String androidId = "";
    // 是否支持OAID相关工具
    @c_2("isSupportOAID")
    public boolean isSupportOAID = false;

    public DeviceDetailInfo() {
    }

    /**
     * Copies fields a, b, c and d in that order; androidId keeps its default.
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

    /**
     * androidId is not part of this text.
     */
    @NonNull
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("support: ").append(isSupportOAID ? "true" : "false").append("\n");
        stringBuilder.append("OAID: ").append(oaid).append("\n");
        stringBuilder.append("VAID: ").append(vaid).append("\n");
        stringBuilder.append("AAID: ").append(aaid).append("\n");
        return stringBuilder.toString();
    }
}
