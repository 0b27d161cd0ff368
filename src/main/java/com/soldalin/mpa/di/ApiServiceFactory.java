/*
 * Supplies an ApiService to the graph. Each get() pulls a RetrofitClient from the injected
 * provider and passes it, with the stored NetworkModule, to the static provideApiService, which
 * rejects a null result. Nothing is cached here, so repeated calls build new services unless the
 * caller wraps this factory in a memoizing provider.
 */
package com.soldalin.mpa.di;

import com.soldalin.mpa.params.ApiService;
import com.soldalin.mpa.params.RetrofitClient;

public final class ApiServiceFactory implements javax.inject.Provider<ApiService> {
  private final NetworkModule networkModule;

  private final javax.inject.Provider<RetrofitClient> retrofit;

  public ApiServiceFactory(NetworkModule networkModule, javax.inject.Provider<RetrofitClient> retrofit) {
    this.networkModule = networkModule;
    this.retrofit = retrofit;
  }

  @Override
  public ApiService get() {
    // retrofit.get() runs only here, so the client is resolved on the first get(), not when the
    // factory is created.
    return provideApiService(networkModule, retrofit.get());
  }

  public static ApiServiceFactory create(NetworkModule networkModule, javax.inject.Provider<RetrofitClient> retrofit) {
    return new ApiServiceFactory(networkModule, retrofit);
  }

  /**
   * Static form callable without a factory instance. The module's result is passed to Preconditions.checkNotNull
   * with a non-null message before being returned.
   */
  public static ApiService provideApiService(NetworkModule instance, RetrofitClient client) {
    ApiService proxyProvideApiService = instance.provideApiService(client);
    dagger.internal.Preconditions.checkNotNull(proxyProvideApiService, "Cannot return null from a non-@Nullable @Provides method");
    return proxyProvideApiService;
  }
}
