/*
 * Gson holder for a single url value read from JSON key url.
 */
package com.soldalin.mpa.model.web;

import com.google.gson.annotations.SerializedName;

public class ServiceUrl {
    // {"url":"" }
    @SerializedName("url")
    public String url;
}
