/*
 * Supplies the ApiRepository from NetworkModule.provideRepository and fetches a fresh ApiService
 * from its provider on each get. Whether the service or repository is shared therefore depends on
 * that provider and on the module.
 */
package com.soldalin.mpa.di;

import com.soldalin.mpa.params.ApiService;
import com.soldalin.mpa.repository.ApiRepository;

public final class RepositoryFactory implements javax.inject.Provider<ApiRepository> {
  private final NetworkModule module;

  private final javax.inject.Provider<ApiService> apiService;
  public RepositoryFactory(NetworkModule module, javax.inject.Provider<ApiService> apiService) {
    this.module = module;
    this.apiService = apiService;
  }

  @Override
  public ApiRepository get() {
    // A null repository from the module throws NullPointerException with the given message.
    return dagger.internal.Preconditions.checkNotNull(module.provideRepository(apiService.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RepositoryFactory create(NetworkModule module, javax.inject.Provider<ApiService> apiService) {
    return new RepositoryFactory(module, apiService);
  }
}
