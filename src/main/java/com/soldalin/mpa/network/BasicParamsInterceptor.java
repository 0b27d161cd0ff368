/*
 * An OkHttp interceptor that adds common parameters to outgoing requests. A Builder fills one
 * instance's static form fields and an optional listener; per request the interceptor copies the
 * original headers, adds configured headers and query parameters, and for form-encoded POSTs only
 * appends static and listener fields to the existing body before passing the rebuilt request on.
 */
package com.soldalin.mpa.network;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class BasicParamsInterceptor implements Interceptor {

    Map<String, String> queryParams = new HashMap<>();
    Map<String, String> formParams = new HashMap<>();
    Map<String, String> headers = new HashMap<>();
    List<String> headerLines = new ArrayList<>();
    DynamicParamsListener dynamicParamsListener;

    /**
     * Private so instances come only from Builder, which mutates its one instance; build() returns
     * that same object, so later Builder calls still change it.
     */
    private BasicParamsInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();

        Headers.Builder builder = request.headers().newBuilder();
        if (headers.size() > 0) {
            Set<String> keys = headers.keySet();
            for (String headerKey : keys) {
                builder.add(headerKey, headers.get(headerKey));
            }
        }
        if (headerLines.size() > 0) {
            for (String line : headerLines) {
                builder.add(line);
            }
            requestBuilder.headers(builder.build());
        }


        if (queryParams.size() > 0) {
            request = addQueryParams(request.url().newBuilder(), requestBuilder, queryParams);
        }

        // Nothing is appended unless formParams has an entry, so the listener is never consulted
        // when only dynamic fields exist.
        if (formParams.size() > 0) {
            if (isFormPost(request)) {
                FormBody.Builder builderform = new FormBody.Builder();
                if (dynamicParamsListener != null) {
                    // A fresh map per request lets the listener supply changing values; its
                    // entries go in before the static ones.
                    Map<String, String> dparams = new HashMap<>();
                    dynamicParamsListener.getDynamic(dparams);
                    for (String key : dparams.keySet()) {
                        builderform.add(key, dparams.get(key));
                    }
                }

                // FormBody.Builder.add appends, so a key in both maps is sent twice, and HashMap
                // iteration gives no fixed order.
                for (String key : formParams.keySet()) {
                    builderform.add(key, formParams.get(key));
                }
                FormBody formBody = builderform.build();
                String postBodyString = readBody(request.body());
                // The old body is read back as text and joined with "&": "type=1&startKey=" plus
                // static "token=abc" becomes "type=1&startKey=&token=abc"; an empty old body gets
                // no leading "&".
                postBodyString += ((postBodyString.length() > 0) ? "&" : "") + readBody(formBody);
                requestBuilder.post(RequestBody.create(
                        MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"),
                        postBodyString));
            }
        }

        request = requestBuilder.build();

        return chain.proceed(request);
    }


    /**
     * True only for a POST whose body declares the x-www-form-urlencoded subtype, as Retrofit's
     * form-encoded methods produce; GETs and other bodies get no form changes.
     */
    private boolean isFormPost(Request request) {
        if (request != null && TextUtils.equals(request.method(), "POST")) {
            RequestBody body = request.body();
            if (body != null) {
                MediaType type = body.contentType();
                if (type != null && TextUtils.equals(type.subtype(), "x-www-form-urlencoded")) {
                    return true;
                }
            }
        }
        return false;
    }

    private Request addQueryParams(HttpUrl.Builder httpurl, Request.Builder builder, Map<String, String> params) {
        if (params.size() > 0) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                httpurl.addQueryParameter(key, params.get(key));
            }
            builder.url(httpurl.build());
            return builder.build();
        } else
            return null;

    }


    /**
     * Writes the body into an in-memory buffer and decodes it as UTF-8; a null body yields an
     * empty string.
     */
    private static String readBody(RequestBody rb) {
        try {
            Buffer mBuffer = new Buffer();
            if (rb != null) {
                rb.writeTo(mBuffer);
                return mBuffer.readUtf8();
            } else {
                return "";
            }
        } catch (IOException e) {
        }
        return "did not work";
    }

    public static class Builder {
        BasicParamsInterceptor interceptor;

        public Builder() {
            interceptor = new BasicParamsInterceptor();
        }

        public Builder addFormParam(String key, String value) {
            interceptor.formParams.put(key, value);
            return this;
        }

        public Builder setDynamicParamsListener(DynamicParamsListener dynamicParamsListener) {
            interceptor.dynamicParamsListener = dynamicParamsListener;
            return this;
        }


        public BasicParamsInterceptor build() {
            return interceptor;
        }

    }

    public interface DynamicParamsListener {
        void getDynamic(Map<String, String> formParams);
    }
}
