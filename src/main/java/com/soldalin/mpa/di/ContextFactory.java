/*
 * Supplies the context held by AppModule on each get, throwing NullPointerException with the given
 * message if the module holds null.
 */
package com.soldalin.mpa.di;

import android.content.Context;

public final class ContextFactory implements javax.inject.Provider<Context> {
  private final AppModule module;
  public ContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return dagger.internal.Preconditions.checkNotNull(module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContextFactory create(AppModule module) {
    return new ContextFactory(module);
  }
}
