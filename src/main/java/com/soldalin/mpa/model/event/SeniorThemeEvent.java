/*
 * Carries one theme id string, serialized under the JSON key id.
 */
package com.soldalin.mpa.model.event;

import com.google.gson.annotations.SerializedName;

public class SeniorThemeEvent {
    @SerializedName(value = "id")
    public String id;

    public SeniorThemeEvent(String id) {
        this.id = id;
    }
}
