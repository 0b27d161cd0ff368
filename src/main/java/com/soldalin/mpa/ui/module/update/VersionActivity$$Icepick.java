/*
 * Carries VersionActivity's file field across state saves. save writes it into the Bundle under
 * "file" through the FileBundler registered in BUNDLERS, after the superclass state. restore reads
 * it back before the superclass restores its own fields.
 */
package com.soldalin.mpa.ui.module.update;

import android.os.Bundle;

import com.soldalin.mpa.util.FileBundler;

import icepick.Bundler;
import icepick.Injector;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VersionActivity$$Icepick<T extends com.soldalin.mpa.ui.module.update.VersionActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.soldalin.mpa.ui.module.update.VersionActivity$$Icepick.", BUNDLERS);
  static {
    BUNDLERS.put("file", new FileBundler<>());
  }
  @Override public void restore(T target, Bundle state) {
    // A null Bundle means there is no saved state, so file keeps its current value.
    if (state == null) {
      return;
    }
    target.file = (File) H.getWithBundler(state, "file");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putWithBundler(state, "file", target.file);
  }
}
