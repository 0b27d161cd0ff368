/*
 * Single selection without checkboxes: each tap reports a new one-element list holding only that
 * photo's Uri, ignoring whatever was selected before.
 */
package com.soldalin.mpa.ui.module.album.gallery.adapter;

import android.content.Context;
import android.net.Uri;

import com.soldalin.mpa.ui.module.album.gallery.SelectionCallback;

import java.util.ArrayList;

/**
 * Single-select grid: a tap picks that one photo.
 */
public class SingleAdapter extends BaseGalleryAdapter {

    public SingleAdapter(Context context, ArrayList<Uri> selectedUris, SelectionCallback callback) {
        super(context, selectedUris, callback);
    }

    @Override
    protected boolean showCheckBox() {
        return false;
    }

    @Override
    protected void onPhotoClick(Uri uri) {
        // No redraw is requested here, unlike the multi-select toggle.
        ArrayList<Uri> selected = new ArrayList<>();
        selected.add(uri);
        callback.onImagesAdded(selected);
    }
}
