/*
 * Wraps Gson to turn JSON text into objects or typed lists; only parseJson swallows errors.
 */
package com.soldalin.mpa.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonUtils {
    public interface ParseCallback<T> {
        void onParsed(T data);
    }

    public static <T> T parseJson(String json, Class clazz, ParseCallback<T> callback) {
        try {
            // Returns null for null or empty input and for any parse exception. The callback runs
            // only when Gson yields a non-null result, before that same object is returned.
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            Object parsed = new Gson().fromJson(json, clazz);
            if (parsed != null && callback != null) {
                callback.onParsed((T) parsed);
            }
            return (T) parsed;
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        // Builds the List<clazz> type at runtime, so elements come back as clazz rather than
        // generic maps; as in fromJson, parse errors propagate.
        return new Gson().fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
