/*
 * Builds one OkHttpClient and a Retrofit instance over it from a base URL, a converter factory and
 * a supplier of the shared-parameter interceptor; getRetrofit exposes the built instance.
 */
package com.soldalin.mpa.network;

import com.soldalin.mpa.logging.Logger;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class RetrofitDao {


    private Retrofit retrofit;
    private OkHttpClient client;

    /**
     * cachePath must be non-null since it is logged first. The parameter interceptor is added
     * before the logging one, so with printLog the BODY-level log shows requests after the shared
     * fields are merged.
     */
    public RetrofitDao(String baseUrl, File cachePath, boolean printLog, Converter.Factory gsonConverter, IBuildPublicParams iBuildPublicParams) {
        Logger.log("cachePath:" + cachePath.getAbsolutePath());
        if (retrofit == null) {

            // Reads allow 30 seconds, three times the connect and write limits.
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(iBuildPublicParams.getBasicParamsBuilder()
                            .build())
                    .addInterceptor(new HttpLoggingInterceptor().setLevel(printLog ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE))
                    .build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(gsonConverter)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(client)
                    .build();


        }
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }


    public interface IBuildPublicParams {
        BasicParamsInterceptor.Builder getBasicParamsBuilder();
    }

}
