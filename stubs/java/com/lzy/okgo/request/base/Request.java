// Stand-in for OkGo's Request: url, headers and converter of one call, executed over OkHttp 3.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.exception.HttpException;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Request<T, R extends Request> {

    protected final String url;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected Converter<T> converter;

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    /** The OkHttp request this call sends. */
    public abstract okhttp3.Request generateRequest();

    protected okhttp3.Request.Builder newBuilder() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder;
    }

    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(new Call<T>() {
            private volatile okhttp3.Call rawCall;

            @Override
            public T execute() throws Throwable {
                rawCall = OkGo.getInstance().getOkHttpClient().newCall(generateRequest());
                okhttp3.Response response = rawCall.execute();
                int code = response.code();
                if (code == 404 || code >= 500) {
                    response.close();
                    throw new HttpException("network error! http response code is " + code);
                }
                // A converter must be set first: this stub then fails with a NullPointerException,
                // while OkGo fails its own null check naming Request#converter.
                return converter.convertResponse(response);
            }

            @Override
            public void cancel() {
                okhttp3.Call call = rawCall;
                if (call != null) {
                    call.cancel();
                }
            }
        });
    }
}
