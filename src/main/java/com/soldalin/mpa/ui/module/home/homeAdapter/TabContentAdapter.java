/*
 * A home-screen section that lays content cards out in a two-column grid. Cards alternate between
 * a left and a right layout by position, and the mall flag from the HomeItem picks between two
 * layout families. Tapping a card opens its native page and, for section types 2, 3 and 4, sends a
 * click event with the card's 1-based position. update replaces the card list in place.
 */
package com.soldalin.mpa.ui.module.home.homeAdapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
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

public class TabContentAdapter extends HomeDelegateAdapter.Adapter {
    private Context context;
    private List<HomeContentItem> items;
    private boolean isMall;
    /**
     * The section type from the HomeItem, which only trackItemClick reads.
     */
    private int type;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContent((ContentHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContentHolder(parent, viewType);
    }

    public TabContentAdapter(Context context, HomeItem item) {
        this.context = context;
        this.type = item.type;
        // The list is stored by reference, so items may be the same object as the HomeItem's
        // contentItems.
        items = item.contentItems;
        isMall = item.isMall();
    }

    @Override
    public void update(HomeItem item) {
        if (item.isContent()) {
            if (item != null && item.contentItems != null) {
                items = items == null ? new ArrayList<>() : items;
                // Copying before clear matters when items and item.contentItems are the same list:
                // clearing first would empty the source, and addAll would then add nothing.
                List<HomeContentItem> source = new ArrayList<>(item.contentItems);
                items.clear();
                items.addAll(source);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public LayoutHelper createLayoutHelper() {
        // Two columns, which matches the even and odd view types below.
        GridLayoutHelper helper = new GridLayoutHelper(2);
        helper.setAutoExpand(false);
        helper.setBgColor(-1);
        helper.setMargin(0, 0, 0, 20);
        return helper;
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions give type 0 and odd positions give type 1; for example, position 4 is
        // type 0 and position 5 is type 1.
        return position % 2 == 0 ? 0 : 1;
    }

    public ContentHolder createContentHolder(ViewGroup parent, int viewType) {
        int layoutId = 0;
        if (isMall) {
            // Type 0 inflates the "_l" layout and type 1 the "_r" layout of the chosen family.
            layoutId = viewType == 0 ? R.layout.item_home_mall_l : R.layout.item_home_mall_r;
        } else {
            layoutId = viewType == 0 ? R.layout.item_home_content_l : R.layout.item_home_content_r;
        }
        return new ContentHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public void bindContent(ContentHolder holder, int position) {
        HomeContentItem item = items.get(position);

        if (isMall) {
            ImageLoader.loadImageNoPlaceholder(context, holder.coverImage, item.coverUrl);
        } else {
            ImageLoader.loadImageNoPlaceholder(context, holder.coverImage, item.coverUrl);
        }
        holder.nameText.setText(item.name);
        // The name view is hidden when the name is null or empty.
        holder.nameText.setVisibility(TextUtils.isEmpty(item.name) ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            IntentNavigator.openNativePage(context, item.nativePage);
            trackItemClick(type, position);
        });
    }

    /**
     * Other types send no event; the event index is 1-based, so position 0 is sent as 1.
     */
    private static void trackItemClick(int type, int position) {
        switch (type) {
            case 2:
                EventTracker.create(R.string.mta_home_gcard_position_click, position + 1)
                        .send();
                break;
            case 3:
                EventTracker.create(R.string.mta_home_mprint_position_click, position + 1)
                        .send();
                break;
            case 4:
                EventTracker.create(R.string.mta_home_game_position_click, position + 1)
                        .send();
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0 rows.
        return items == null || items.isEmpty() ? 0 : items.size();
    }

    public class ContentHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView nameText;

        public ContentHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.ivCover);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
        }
    }
}
