/*
 * Supplies the cache File from NetworkModule.provideCacheFile, asking the Context provider for a
 * context on each get. A null from the module throws NullPointerException with the given message.
 */
package com.soldalin.mpa.di;

import android.content.Context;

import java.io.File;

public final class CacheFileFactory implements javax.inject.Provider<File> {
  private final NetworkModule module;

  private final javax.inject.Provider<Context> context;
  public CacheFileFactory(NetworkModule module, javax.inject.Provider<Context> context) {
    this.module = module;
    this.context = context;
  }

  @Override
  public File get() {
    return dagger.internal.Preconditions.checkNotNull(module.provideCacheFile(context.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CacheFileFactory create(NetworkModule module, javax.inject.Provider<Context> context) {
    return new CacheFileFactory(module, context);
  }
}
