package com.soldalin.mpa.params;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class ParamsBuilder {
    /**
     * Static, so each new builder replaces the map that all instances share.
     */
    private static HashMap<String, Object> params;

    public ParamsBuilder() {
        params = new HashMap<>();
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public ParamsBuilder put(@NonNull String key, Object object) {
        params.put(key, nullToEmpty(object));
        return this;
    }

    private Object nullToEmpty(Object object) {
        return object == null ? "" : object;
    }
}
