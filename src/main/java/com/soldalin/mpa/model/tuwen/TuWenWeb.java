/*
 * Holds a single cid string under the JSON key cid.
 */
package com.soldalin.mpa.model.tuwen;

import com.google.gson.annotations.SerializedName;

public class TuWenWeb {

    @SerializedName(value = "cid")
    public String cid;
}
