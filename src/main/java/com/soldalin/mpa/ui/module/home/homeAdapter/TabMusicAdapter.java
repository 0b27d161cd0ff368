/*
 * Lays out the home page's music themes in a three-column grid, choosing one of three item layouts
 * by column. A tap logs a tracking event and then opens the theme's page. The constructor shares
 * the item's theme list, and updateItem later copies a music item's themes into that list and
 * rebinds.
 */
package com.soldalin.mpa.ui.module.home.homeAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.HomeItem;
import com.soldalin.mpa.model.MusicTheme;
import com.soldalin.mpa.repository.StatsManager;
import com.soldalin.mpa.ui.module.home.HomeFragment;
import com.soldalin.mpa.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TabMusicAdapter extends HomeDelegateAdapter.Adapter<TabMusicAdapter.MusicThemeHolder> {
    private Context context;
    private List<MusicTheme> musicThemes;
    public TabMusicAdapter(Context context, HomeItem item) {
        this.context = context;
        musicThemes = item.musicThemes;
    }

    private void onThemeClicked(int index, MusicTheme theme, View view) {
        // Logs the 1-based position, so the first theme is tracked as 1.
        StatsManager.getInstance().trackEvent("home_recommend_music",index + 1,HomeFragment.class.getSimpleName());
        theme.launchPage(context);
    }

    @Override
    public int getItemCount() {
        return musicThemes != null && !musicThemes.isEmpty()? musicThemes.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The column comes from the position: 4 % 3 = 1, so the fifth theme uses view type 1.
        switch (position % 3) {
            case 0: {
                return 0;
            }
            case 1: {
                return 1;
            }
            default: {
                return 2;
            }
        }
    }

    @Override
    public LayoutHelper createLayoutHelper() {
        GridLayoutHelper gridHelper = new GridLayoutHelper(3);
        gridHelper.setAutoExpand(false);
        gridHelper.setBgColor(-1);
        gridHelper.setMargin(0, 0, 0, 20);
        return gridHelper;
    }

    @Override
    public void updateItem(HomeItem item) {
        // Non-music items and items without a theme list leave the current themes untouched.
        if (item.isMusic()&&item != null && item.musicThemes != null){
            List<MusicTheme> target = musicThemes == null ? new ArrayList<>() : musicThemes;
            musicThemes = target;
            // Copying before clear matters because the target may be the very list the constructor
            // took from an item; clearing it first would empty the source too.
            List<MusicTheme> source = new ArrayList<>(item.musicThemes);
            target.clear();
            target.addAll(source);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(MusicThemeHolder holder, int position) {
        MusicTheme theme = musicThemes.get(position);
        ImageLoader.loadRoundedCornersSeven(context,holder.coverView,theme.cover);
        holder.nameView.setText(theme.name);
        // The lambda captures this bind's position and theme, so a tap reports the values from
        // this holder's latest bind.
        holder.itemView.setOnClickListener(view -> onThemeClicked(position,theme,view));
    }

    @Override
    public MusicThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0, the first column, gets the right-side layout, type 1 gets the left-side one, and
        // any other type gets the center one.
        int id = R.layout.home_music_theme_center;
        if (viewType == 0){
            id = R.layout.home_music_theme_right;
        }else if (viewType == 1){
            id = R.layout.home_music_theme_left;
        }

        return new MusicThemeHolder(LayoutInflater.from(context).inflate(id, parent, false));
    }

    public  class MusicThemeHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        TextView nameView;
        public MusicThemeHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
