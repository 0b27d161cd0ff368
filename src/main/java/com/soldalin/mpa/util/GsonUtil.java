package com.soldalin.mpa.util;

import java.util.List;

/**
 * Another name the older screens use for {@link JsonUtils}.
 */
public class GsonUtil extends JsonUtils {

    public static <T> List<T> fromJsonArrayStr(String json, Class<T> clazz) {
        return parseList(json, clazz);
    }
}
