package com.soldalin.mpa.ui.module.album.gallery;

import android.net.Uri;

import java.util.ArrayList;

/**
 * What a gallery adapter reports to its presenter: photos picked, selection cleared, camera cell
 * tapped; each with the adapter's current selection.
 */
public interface SelectionCallback {
    void onImagesAdded(ArrayList<Uri> selected);

    void onImagesCleared(ArrayList<Uri> selected);

    void onCameraClick(ArrayList<Uri> selected);
}
