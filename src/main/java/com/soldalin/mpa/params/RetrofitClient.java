/*
 * Builds one Retrofit instance from the caller's base URL, cache file, converter factory and
 * interceptor. Its calls can return RxJava Observables.
 */
package com.soldalin.mpa.params;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * The Retrofit of the app's API: OkHttp with a disk cache, the app's interceptor and, when
 * debugging, body logging.
 */
public class RetrofitClient {

    /**
     * 50 MiB, which is 52,428,800 bytes of response cache.
     */
    private static final long CACHE_SIZE = 50L * 1024 * 1024;

    private final Retrofit retrofit;

    public RetrofitClient(String baseUrl, File cacheFile, boolean isDebug, Converter.Factory converterFactory, Interceptor interceptor) {
        // Connecting and writing give up after 10 s, reading after 30 s.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .cache(new Cache(cacheFile, CACHE_SIZE))
                .addInterceptor(interceptor)
                .addInterceptor(new HttpLoggingInterceptor().setLevel(isDebug ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE))
                .build();

        // The app's interceptor is added before the logger. The log therefore shows each request
        // after the common params are added and the headers are stripped. Outside debug the logger
        // stays in the chain at level NONE.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
