// Stand-in for OkGo's GetRequest: an HTTP GET over OkHttp 3.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    public okhttp3.Request generateRequest() {
        return newBuilder().get().build();
    }
}
