/*
 * Holds a final price string and an integral hint, each read under its own field name.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class FinalPrice {
    @SerializedName("finalPrice")
    public String finalPrice;
    @SerializedName("integralHint")
    public String integralHint;
}
