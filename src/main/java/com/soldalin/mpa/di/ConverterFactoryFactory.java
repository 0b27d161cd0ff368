/*
 * Supplies the Retrofit converter factory from NetworkModule.provideConverterFactory on each get.
 * A null from the module throws NullPointerException with the given message.
 */
package com.soldalin.mpa.di;

import retrofit2.Converter;

public final class ConverterFactoryFactory implements javax.inject.Provider<Converter.Factory> {
  private final NetworkModule module;
  public ConverterFactoryFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Converter.Factory get() {
    return dagger.internal.Preconditions.checkNotNull(module.provideConverterFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ConverterFactoryFactory create(NetworkModule module) {
    return new ConverterFactoryFactory(module);
  }
}
