/*
 * Collects form fields into a HashMap through chained put calls, storing an empty string in place
 * of null so the map suits a Retrofit @FieldMap.
 */
package com.soldalin.mpa.params;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class ParamsBuilder {
    /**
     * Each builder holds its own map.
     */
    private HashMap<String, Object> params;

    public ParamsBuilder() {
        params = new HashMap<>();
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public ParamsBuilder put(@NonNull String key, Object object) {
        // Putting an existing key again overwrites it, so the last value wins.
        params.put(key, nullToEmpty(object));
        return this;
    }

    private Object nullToEmpty(Object object) {
        return object == null ? "" : object;
    }
}
