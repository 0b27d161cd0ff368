/*
 * Serializable Gson model with a type code, which stays -1 when the JSON lacks it, and a scene
 * string.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WebToHome implements Serializable {
    // 类型 1 lock水印
    @SerializedName("type")
    public int type = -1;

    @SerializedName("scene")
    public String scene;
}
