/*
 * Gson model holding a total price and an accompanying hint text.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class VipPrice {
    @SerializedName("totalPrice")
    public float totalPrice;
    @SerializedName("hint")
    public String hint;

}
