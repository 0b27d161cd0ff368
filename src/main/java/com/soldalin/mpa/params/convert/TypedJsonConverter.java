/*
 * An OkGo converter that parses a response body's JSON with a new Gson into the class given at
 * construction.
 */
package com.soldalin.mpa.params.convert;

import com.google.gson.Gson;
import com.lzy.okgo.convert.Converter;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads a download's JSON body as the given type.
 */
public class TypedJsonConverter<T> implements Converter<T> {
    private final Class<T> type;

    public TypedJsonConverter(Class<T> type) {
        this.type = type;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        // A response with no body yields null rather than an error.
        if (body == null) {
            return null;
        }
        try {
            return new Gson().fromJson(body.charStream(), type);
        } finally {
            body.close();
        }
    }
}
