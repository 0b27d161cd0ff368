/*
 * Supplies the base address from NetworkModule.provideBaseUrl on each get, throwing
 * NullPointerException with the given message if the module returns null.
 */
package com.soldalin.mpa.di;


public final class BaseUrlFactory implements javax.inject.Provider<String> {
  private final NetworkModule module;
  public BaseUrlFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return dagger.internal.Preconditions.checkNotNull(module.provideBaseUrl(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BaseUrlFactory create(NetworkModule module) {
    return new BaseUrlFactory(module);
  }
}
