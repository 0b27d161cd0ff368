/*
 * Saves and restores the two `@State` fields of `SeniorEditActivity` in a `Bundle`. `mAlbum` goes
 * through `AlbumBundler` and `cropFile` is stored as a `Serializable`, under keys scoped by the
 * helper's class-name prefix.
 */
package com.soldalin.mpa.ui.module.seniorAlbum;

import android.os.Bundle;

import com.soldalin.mpa.utils.AlbumBundler;
import com.soldalin.mpa.model.Album;

import icepick.Bundler;
import icepick.Injector;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SeniorEditActivity$$Icepick<T extends SeniorEditActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  static {
    // `mAlbum` is keyed by its field name and handled by `AlbumBundler` instead of a plain
    // `Bundle` type.
    BUNDLERS.put("mAlbum", new AlbumBundler<>());
  }

  private static final Injector.Helper H = new Injector.Helper("com.soldalin.mpa.ui.module.seniorAlbum.SeniorEditActivity$$Icepick.", BUNDLERS);

  public void restore(T target, Bundle state) {
    // A null bundle leaves both fields as they are and skips the superclass restore as well.
    if (state == null) return;
    target.mAlbum = (Album) H.getWithBundler(state, "mAlbum");
    target.cropFile = (File) H.getSerializable(state, "cropFile");
    super.restore(target, state);
  }

  public void save(T target, Bundle state) {
    super.save(target, state);
    H.putWithBundler(state, "mAlbum", target.mAlbum);
    H.putSerializable(state, "cropFile", target.cropFile);
  }
}
