/*
 * A home-screen section that shows menu entries in a four-column grid. Each cell loads an icon
 * from coverUrl and shows the name. A tap opens the entry's native page and sends a click event
 * with its 1-based position. update replaces the entries in place when the incoming HomeItem is a
 * menu.
 */
package com.soldalin.mpa.ui.module.home.homeAdapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.LayoutHelper;
import com.soldalin.mpa.R;
import com.soldalin.mpa.util.ImageLoader;
import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.model.HomeContentItem;
import com.soldalin.mpa.model.HomeItem;
import com.soldalin.mpa.ui.analytics.EventTracker;

import java.util.ArrayList;
import java.util.List;

public class TabMenuAdapter extends HomeDelegateAdapter.Adapter {
    private Context context;
    private List<HomeContentItem> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMenu((MenuHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMenuHolder(parent, viewType);
    }

    public TabMenuAdapter(Context context, List<HomeContentItem> items) {
        this.context = context;
        // The caller's list is stored by reference, and update later clears and refills this same
        // object.
        this.items = items;
    }

    @Override
    public void update(HomeItem item) {
        // A HomeItem that is not a menu, or one whose contentItems is null, is ignored, and the
        // grid keeps its current entries.
        if (item.isMenu()) {
            if (item != null && item.contentItems != null) {
                items = items == null ? new ArrayList<>() : items;
                items.clear();
                items.addAll(item.contentItems);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public LayoutHelper createLayoutHelper() {
        // Four cells per row, so eight entries fill two rows.
        GridLayoutHelper helper = new GridLayoutHelper(4);
        helper.setAutoExpand(false);
        return helper;
    }

    public MenuHolder createMenuHolder(ViewGroup parent, int viewType) {
        return new MenuHolder(LayoutInflater.from(context).inflate(R.layout.item_home_menu, parent, false));
    }

    /**
     * The click listener is set again on each bind, so a recycled cell opens the page of the entry
     * it now shows.
     */
    public void bindMenu(MenuHolder holder, int position) {
        HomeContentItem item = items.get(position);
        ImageLoader.loadImageNoPlaceholder(context, holder.coverImage, item.coverUrl);
        holder.nameText.setText(item.name);
        holder.itemView.setOnClickListener(v -> {
            IntentNavigator.openNativePage(context, item.nativePage);
            // position + 1 makes the tracked index 1-based, so the first cell reports 1.
            EventTracker.create(R.string.mta_home_menu_position_click,position+1)
                    .send();
        });
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give an empty grid.
        return items == null || items.isEmpty() ? 0 : items.size();
    }

    public class MenuHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView nameText;

        public MenuHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.ivCover);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
        }
    }
}
