/*
 * Gson-mapped holder of three strings read from the JSON keys cid, at and st.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class AppCid
{

    @SerializedName("cid")
    public String cid;

    @SerializedName("at")
    public String at;

    @SerializedName("st")
    public String st;

}
