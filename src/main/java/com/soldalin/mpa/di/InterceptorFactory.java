/*
 * Supplies the OkHttp interceptor from NetworkModule.provideInterceptor on each get. A null from
 * the module throws NullPointerException with the given message.
 */
package com.soldalin.mpa.di;

import okhttp3.Interceptor;

public final class InterceptorFactory implements javax.inject.Provider<Interceptor> {
  private final NetworkModule module;
  public InterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Interceptor get() {
    return dagger.internal.Preconditions.checkNotNull(module.provideInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static InterceptorFactory create(NetworkModule module) {
    return new InterceptorFactory(module);
  }
}
