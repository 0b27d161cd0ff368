// Stand-in for OkGo's Call: runs one request and converts its response.
package com.lzy.okgo.adapter;

public interface Call<T> {
    T execute() throws Throwable;

    void cancel();
}
