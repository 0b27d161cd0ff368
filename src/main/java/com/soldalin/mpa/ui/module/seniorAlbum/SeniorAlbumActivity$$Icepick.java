/*
 * Saves and restores SeniorAlbumActivity's mAlbum and cropFile fields across instance-state
 * bundles using Icepick. save lets the parent injector write first, then stores mAlbum through the
 * AlbumBundler registered under its key and cropFile as a Serializable. restore reads both back
 * before delegating to the parent.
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

public class SeniorAlbumActivity$$Icepick<T extends com.soldalin.mpa.ui.module.seniorAlbum.SeniorAlbumActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.soldalin.mpa.ui.module.seniorAlbum.SeniorAlbumActivity$$Icepick.", BUNDLERS);
  static { BUNDLERS.put("mAlbum", new AlbumBundler<>()); }
  @SuppressWarnings("unchecked")
  @Override public void restore(T target, Bundle state) {
    // A null bundle means nothing was saved, so the fields are left as the activity set them.
    if (state == null) {
      return;
    }
    target.mAlbum = (Album) H.getWithBundler(state, "mAlbum");
    target.cropFile = (File) H.getSerializable(state, "cropFile");
    super.restore(target, state);
  }
  @SuppressWarnings("unchecked")
  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putWithBundler(state, "mAlbum", target.mAlbum);
    H.putSerializable(state, "cropFile", target.cropFile);
  }
}
