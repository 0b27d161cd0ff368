package com.soldalin.mpa.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form fields of an older request, from alternating keys and values.
 */
public class ParamBuilder {
    private final Map<String, String> params = new LinkedHashMap<>();

    /** {"id", "7", "page", "1"} gives id=7, page=1; a trailing key without a value is left out. */
    public static Map<String, String> build(String... keysAndValues) {
        return of(keysAndValues).toMap();
    }

    public static ParamBuilder of(String... keysAndValues) {
        ParamBuilder builder = new ParamBuilder();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            builder.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return builder;
    }

    /** A field without a value (null) is left out: the form cannot carry it. */
    public ParamBuilder put(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
        return this;
    }

    public Map<String, String> toMap() {
        return params;
    }
}
