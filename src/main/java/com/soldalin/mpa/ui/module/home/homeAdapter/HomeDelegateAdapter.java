package com.soldalin.mpa.ui.module.home.homeAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.soldalin.mpa.model.HomeItem;

/**
 * The home tab's vlayout adapter: one section adapter per home item, in the order given.
 */
public class HomeDelegateAdapter extends DelegateAdapter {

    public HomeDelegateAdapter(VirtualLayoutManager layoutManager) {
        // Each section keeps its own view types apart from the others'.
        super(layoutManager);
    }

    /**
     * A home section. A section fills itself from its home item through {@link #update} or
     * {@link #updateItem}.
     */
    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends DelegateAdapter.Adapter<VH> {

        public abstract LayoutHelper createLayoutHelper();

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return createLayoutHelper();
        }

        public void update(HomeItem item) {
        }

        public void updateItem(HomeItem item) {
        }

        public void startBannerAutoPlay() {
        }

        public void stopBannerAutoPlay() {
        }
    }
}
