package com.soldalin.mpa.ui.module.album.gallery.adapter;

import android.content.Context;
import android.net.Uri;

import com.soldalin.mpa.ui.module.album.gallery.SelectionCallback;

import java.util.ArrayList;

/**
 * The list-mode grid (music album): selection as in multi-select, shown in a thumbnail strip.
 */
public class GalleryAdapter extends MultipleAdapter {

    public GalleryAdapter(Context context, ArrayList<Uri> selectedUris, int maxNum, SelectionCallback callback) {
        super(context, selectedUris, maxNum, callback);
    }
}
