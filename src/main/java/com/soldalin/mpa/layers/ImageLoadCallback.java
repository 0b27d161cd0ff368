/*
 * Listener notified with a LoadImageEvent when an image finishes loading.
 */
package com.soldalin.mpa.layers;

import com.soldalin.mpa.model.LoadImageEvent;

public interface ImageLoadCallback {
  void onImageLoaded(LoadImageEvent event);
}
