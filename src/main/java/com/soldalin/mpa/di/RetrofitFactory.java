/*
 * Builds the RetrofitClient through NetworkModule.provideRetrofit from five other providers: base
 * address, cache file, debug flag, converter factory and interceptor. Each get asks every provider
 * again and calls the module again, so whether one client is shared depends on how this factory is
 * wrapped and on the module.
 */
package com.soldalin.mpa.di;

import com.soldalin.mpa.params.RetrofitClient;

import java.io.File;

import okhttp3.Interceptor;

import retrofit2.Converter;

public final class RetrofitFactory implements javax.inject.Provider<RetrofitClient> {
  private final NetworkModule module;

  private final javax.inject.Provider<String> baseUrl;

  private final javax.inject.Provider<File> cacheFile;

  private final javax.inject.Provider<Boolean> debug;

  private final javax.inject.Provider<Converter.Factory> converterFactory;

  private final javax.inject.Provider<Interceptor> interceptor;
  public RetrofitFactory(NetworkModule module, javax.inject.Provider<String> baseUrl, javax.inject.Provider<File> cacheFile, javax.inject.Provider<Boolean> debug, javax.inject.Provider<Converter.Factory> converterFactory, javax.inject.Provider<Interceptor> interceptor) {
    this.module = module;
    this.baseUrl = baseUrl;
    this.cacheFile = cacheFile;
    this.debug = debug;
    this.converterFactory = converterFactory;
    this.interceptor = interceptor;
  }

  @Override
  public RetrofitClient get() {
    // The arguments are fetched left to right, so a provider that throws stops the later ones from
    // being asked; a null from the module throws NullPointerException with the given message.
    return dagger.internal.Preconditions.checkNotNull(module.provideRetrofit(baseUrl.get(), cacheFile.get(), debug.get(), converterFactory.get(), interceptor.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RetrofitFactory create(NetworkModule module, javax.inject.Provider<String> baseUrl, javax.inject.Provider<File> cacheFile, javax.inject.Provider<Boolean> debug, javax.inject.Provider<Converter.Factory> converterFactory, javax.inject.Provider<Interceptor> interceptor) {
    return new RetrofitFactory(module, baseUrl, cacheFile, debug, converterFactory, interceptor);
  }
}
