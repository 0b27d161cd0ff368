/*
 * Keeps `SeniorEditPresent`'s album id in a `Bundle` across recreation, stored as a string under a
 * key scoped by the class-name prefix. A null bundle on restore leaves the id unchanged.
 */
package com.soldalin.mpa.ui.module.seniorAlbum;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class SeniorEditPresent$$Icepick<T extends SeniorEditPresent> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();

  private static final Injector.Helper H = new Injector.Helper("com.soldalin.mpa.ui.module.seniorAlbum.SeniorEditPresent$$Icepick.", BUNDLERS);

  public void restore(T target, Bundle state) {
    if (state == null) return;
    target.id = H.getString(state, "id");
    super.restore(target, state);
  }

  public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "id", target.id);
  }
}
