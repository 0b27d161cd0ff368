/*
 * Toggles a tapped photo in or out of a copy of the current selection and reports the copy through
 * the callback, leaving selectedUris itself for setSelectedUris to replace.
 */
package com.soldalin.mpa.ui.module.album.gallery.adapter;

import android.content.Context;
import android.net.Uri;

import com.soldalin.mpa.ui.module.album.gallery.SelectionCallback;

import java.util.ArrayList;

/**
 * Multi-select grid: a tap adds the photo (the presenter checks the limit) or takes it out.
 */
public class MultipleAdapter extends BaseGalleryAdapter {
    protected final int maxNum;

    public MultipleAdapter(Context context, ArrayList<Uri> selectedUris, int maxNum, SelectionCallback callback) {
        super(context, selectedUris, callback);
        this.maxNum = maxNum;
    }

    @Override
    protected void onPhotoClick(Uri uri) {
        ArrayList<Uri> selected = new ArrayList<>(selectedUris);
        // remove returns true only when the Uri was already present, which picks the clearing
        // branch.
        if (selected.remove(uri)) {
            callback.onImagesCleared(selected);
        } else {
            selected.add(uri);
            callback.onImagesAdded(selected);
        }
        notifyHeaderDataChanged();
    }
}
