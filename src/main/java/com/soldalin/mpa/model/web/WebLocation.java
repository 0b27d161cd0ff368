/*
 * Gson-mapped flag; isForce() is true only when the stored int is exactly 1.
 */
package com.soldalin.mpa.model.web;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WebLocation implements Serializable{

    @SerializedName("isForce")
    public int isForce;

    public boolean isForce() {
        return isForce == 1;
    }
}
