// Stand-in for OkGo's CallAdapter: turns a call into the type the caller consumes (e.g. an Observable).
package com.lzy.okgo.adapter;

public interface CallAdapter<T, R> {
    R adapt(Call<T> call);
}
