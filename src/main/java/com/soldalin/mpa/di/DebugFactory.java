/*
 * Supplies NetworkModule.isDebug, boxed to a Boolean, on each get, with no null check.
 */
package com.soldalin.mpa.di;


public final class DebugFactory implements javax.inject.Provider<Boolean> {
  private final NetworkModule module;
  public DebugFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Boolean get() {
    return module.isDebug();
  }

  public static DebugFactory create(NetworkModule module) {
    return new DebugFactory(module);
  }
}
