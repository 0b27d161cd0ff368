/*
 * A home-screen section made of one row that holds a horizontal list of novel covers. The outer
 * adapter always reports one item. Each bind of that row gives its inner RecyclerView a new
 * horizontal layout manager and a new CommonAdapter over the shared items list. update refills
 * that list in place and notifies, which rebinds the row and so rebuilds the inner list.
 */
package com.soldalin.mpa.ui.module.home.homeAdapter;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.android.vlayout.LayoutHelper;
import com.soldalin.mpa.R;
import com.soldalin.mpa.util.ImageLoader;
import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.model.HomeContentItem;
import com.soldalin.mpa.model.HomeItem;
import com.soldalin.mpa.ui.listgroup.CommonAdapter;
import com.soldalin.mpa.ui.listgroup.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TabNovelAdapter extends HomeDelegateAdapter.Adapter {
    private Context context;
    private List<HomeContentItem> items;
    /**
     * The inner adapter from the latest bind, replaced on every bindNovel call.
     */
    private CommonAdapter novelAdapter;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindNovel((NovelHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNovelHolder(parent, viewType);
    }

    public TabNovelAdapter(Context context, HomeItem item) {
        this.context = context;
        this.items = item.contentItems;
    }

    @Override
    public void update(HomeItem item) {
        if (item.isNovel()) {
            if (item != null && item.contentItems != null) {
                items = items == null ? new ArrayList<>() : items;
                // Copying first keeps the data when items and item.contentItems are the same list,
                // as they are after the constructor stores it by reference; clearing first would
                // empty both.
                List<HomeContentItem> source = new ArrayList<>(item.contentItems);
                items.clear();
                items.addAll(source);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public LayoutHelper createLayoutHelper() {
        SingleLayoutHelper helper = new SingleLayoutHelper();
        helper.setBgColor(-1);
        helper.setMargin(10, 0, 0, 20);
        return helper;
    }

    public NovelHolder createNovelHolder(ViewGroup parent, int viewType) {
        return new NovelHolder(LayoutInflater.from(context).inflate(R.layout.item_home_novel, parent, false));
    }

    public void bindNovel(NovelHolder holder, int position) {
        // The inner layout manager and adapter are created again on each bind, so the inner list
        // is rebuilt from what items holds at that moment.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        holder.novelList.setLayoutManager(layoutManager);
        // The inner adapter is given items itself, so it reads whatever update has placed in that
        // list.
        novelAdapter = new CommonAdapter<HomeContentItem>(context, R.layout.item_home_novel_small, items) {
            @Override
            protected void convert(ViewHolder holder, HomeContentItem item, int position) {
                ImageLoader.loadImageNoPlaceholder(mContext, (ImageView) holder.getView(R.id.ivCover), item.coverUrl);
                holder.setText(R.id.tvName, item.name);
                // A tap opens the novel's native page; unlike the menu and content sections, no
                // click event is sent.
                holder.itemView.setOnClickListener(v -> {
                    IntentNavigator.openNativePage(mContext, item.nativePage);
                });

            }
        };
        holder.novelList.setAdapter(novelAdapter);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public class NovelHolder extends RecyclerView.ViewHolder {
        RecyclerView novelList;

        public NovelHolder(View itemView) {
            super(itemView);
            novelList = (RecyclerView) itemView.findViewById(R.id.rvNovel);
        }
    }

}
