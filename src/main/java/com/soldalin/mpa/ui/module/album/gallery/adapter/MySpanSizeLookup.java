/*
 * Gives date rows and any position past the adapter's item count the full span count, and every
 * other position a single cell.
 */
package com.soldalin.mpa.ui.module.album.gallery.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Date rows and positions past the grid's items (footers) take the whole row; photos one cell.
 */
public class MySpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final RecyclerView.Adapter adapter;
    private final GridLayoutManager layoutManager;

    public MySpanSizeLookup(RecyclerView.Adapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // The count check comes first so isTimeItem never sees an out-of-range index; with 4 spans
        // and 10 items, position 10 gets 4.
        if (position >= adapter.getItemCount()
                || (adapter instanceof BaseGalleryAdapter && ((BaseGalleryAdapter) adapter).isTimeItem(position))) {
            return layoutManager.getSpanCount();
        }
        return 1;
    }
}
