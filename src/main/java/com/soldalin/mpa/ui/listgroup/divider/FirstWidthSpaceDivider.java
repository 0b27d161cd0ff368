/*
 * Item decoration for a horizontal RecyclerView that puts a dp gap on the left of each item and,
 * on the last adapter item only, the same gap on the right as well.
 */
package com.soldalin.mpa.ui.listgroup.divider;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal list spacing: a gap before every item, the first one included.
 */
public class FirstWidthSpaceDivider extends RecyclerView.ItemDecoration {
    private final int spaceDp;

    public FirstWidthSpaceDivider() {
        this(8);
    }

    public FirstWidthSpaceDivider(int spaceDp) {
        this.spaceDp = spaceDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Converts dp to pixels, rounding to nearest: spaceDp 5 at density 3.5 gives 17.5 + 0.5 =
        // 18 px.
        int space = (int) (spaceDp * view.getResources().getDisplayMetrics().density + 0.5f);
        outRect.set(space, 0, 0, 0);
        if (parent.getAdapter() != null && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.right = space;
        }
    }
}
