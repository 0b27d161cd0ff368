/*
 * Creates the networking objects for the dependency graph. The base URL, cache directory, debug
 * flag, converter factory and interceptor are the five inputs of provideRetrofit. Its client
 * creates the ApiService that backs ApiRepository. The module holds no fields, so keeping single
 * shared instances is up to the caller.
 */
package com.soldalin.mpa.di;

import android.content.Context;

import com.soldalin.mpa.params.ApiInterceptor;
import com.soldalin.mpa.params.ApiService;
import com.soldalin.mpa.params.RetrofitClient;
import com.soldalin.mpa.params.converter.ConverterFactories;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.util.FileUtils;

import java.io.File;

import okhttp3.Interceptor;

import retrofit2.Converter;

/******************************************
 * 类描述： 网络相关
 * 类名称：NetworkModule
 ******************************************/
public class NetworkModule {

    public String provideBaseUrl() {
        // Retrofit resolves relative endpoint paths against this URL and refuses a base URL whose
        // path does not end in a slash, so the trailing '/' is required.
        return "https://api.photoalbum.example/index/newapi/";
    }

    public File provideCacheFile(Context context) {
        return FileUtils.getCacheRootDir();
    }

    public boolean isDebug() {
        // This is a constant false, so a RetrofitClient built through this module always receives
        // the non-debug flag.
        return false;
    }

    public Converter.Factory provideConverterFactory() {
        return ConverterFactories.create();
    }

    public Interceptor provideInterceptor() {
        return new ApiInterceptor();
    }

    public RetrofitClient provideRetrofit(String baseUrl,
                                          File cacheFile,
                                          boolean isDebug,
                                          Converter.Factory converterFactory,
                                          Interceptor interceptor) {
        return new RetrofitClient(baseUrl, cacheFile, isDebug, converterFactory, interceptor);
    }

    public ApiService provideApiService(RetrofitClient client) {
        // Retrofit.create returns a proxy that implements ApiService from its method annotations,
        // and each call here makes a new proxy.
        return client.getRetrofit().create(ApiService.class);
    }

    public ApiRepository provideRepository(ApiService apiService) {
        return new ApiRepository(apiService);
    }
}
