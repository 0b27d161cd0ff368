/*
 * Shows the current music from LayersManager and a list of music built by MusicTabPresent. Picking
 * a list entry makes the presenter download its file and then call onMusicReady; the theme button
 * skips the download and passes the theme's music straight in. onMusicReady hands the choice to a
 * hosting PreviewActivity and refreshes the current-music label.
 */
package com.soldalin.mpa.ui.module.video;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.layers.LayersManager;
import com.soldalin.mpa.model.Music;
import com.soldalin.mpa.ui.base.BaseFragment;

import java.util.List;

import nucleus.factory.RequiresPresenter;

/**
 * The music tab of the preview: the current music, the theme's own music and the user's music
 * list; a choice goes to PreviewActivity.onMusicSelected once its file is there.
 */
@RequiresPresenter(MusicTabPresent.class)
public class MusicTabFragment extends BaseFragment<MusicTabPresent> implements RefreshableFragment {
    private TextView currentView;
    private LinearLayout listView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_tab;
    }

    @Override
    protected void initView(View view) {
        currentView = view.findViewById(R.id.tv_music_current);
        listView = view.findViewById(R.id.ll_music_list);
        view.findViewById(R.id.tv_music_theme).setOnClickListener(v -> {
            // The theme music is read only when a theme is set; with no theme or no theme music
            // the click does nothing.
            Music music = LayersManager.getInstance().getTheme() == null ? null : LayersManager.getInstance().getThemeMusic();
            if (music != null) {
                onMusicReady(music);
            }
        });
        refresh();
        // The presenter loads nothing for a logged-out user, so the list then stays empty.
        getPresenter().loadMusic();
    }

    public void showMusicList(List<Music> musics) {
        // Rebuilt from scratch on each call; a null list leaves it empty.
        listView.removeAllViews();
        if (musics == null) {
            return;
        }
        for (Music music : musics) {
            TextView item = new TextView(getContext());
            item.setText(music.name);
            // Padding is in pixels, as setPadding takes it.
            item.setPadding(16, 16, 16, 16);
            item.setOnClickListener(v -> getPresenter().selectMusic(music));
            listView.addView(item);
        }
    }

    public void onMusicReady(Music music) {
        // Only a PreviewActivity host receives the choice; the label is refreshed either way.
        if (getActivity() instanceof PreviewActivity) {
            ((PreviewActivity) getActivity()).onMusicSelected(music);
        }
        refresh();
    }

    @Override
    public void refresh() {
        // Null before initView, so an early refresh is skipped.
        if (currentView == null) {
            return;
        }
        Music music = LayersManager.getInstance().getMusic();
        // A missing music, or a music without a name, shows the none text.
        currentView.setText(music == null || music.name == null ? getString(R.string.music_tab_none) : getString(R.string.music_tab_current, music.name));
    }
}
