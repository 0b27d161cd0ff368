/*
 * Saves and restores GalleryPickActivity's galleryConfig and cameraFilePath in a Bundle across
 * recreation. galleryConfig goes through GalleryConfigBundler, registered under the same key used
 * by both save and restore, while cameraFilePath is stored as a plain string.
 */
package com.soldalin.mpa.ui.module.album;

import android.os.Bundle;

import com.soldalin.mpa.model.GalleryConfig;
import com.soldalin.mpa.utils.GalleryConfigBundler;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"unchecked", "deprecation"})
public class GalleryPickActivity$$Icepick<T extends GalleryPickActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();

  private static final Injector.Helper H = new Injector.Helper("com.soldalin.mpa.ui.module.album.GalleryPickActivity$$Icepick.", BUNDLERS);

  static {
    BUNDLERS.put("galleryConfig", new GalleryConfigBundler<>());
  }

  @Override public void restore(T target, Bundle state) {
    // A null state means a fresh start, so the fields keep their current values.
    if (state == null) {
      return;
    }
    target.galleryConfig = (GalleryConfig) H.getWithBundler(state, "galleryConfig");
    target.cameraFilePath = H.getString(state, "cameraFilePath");
    // Restore reads this class's fields before the parent injector runs, while save lets the
    // parent write first.
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putWithBundler(state, "galleryConfig", target.galleryConfig);
    H.putString(state, "cameraFilePath", target.cameraFilePath);
  }
}
