/*
 * Builds a row of type tabs and a list of music albums from plain TextViews, both filled by
 * MusicThemeTypePresent. initData loads the types; onTypesLoaded makes one tab per type and
 * selects the first, and each selection asks for that type's albums, which onThemesLoaded lists.
 * The SaveMusic argument only supplies the optional tip text.
 */
package com.soldalin.mpa.ui.module.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.model.MusicTheme;
import com.soldalin.mpa.model.SaveMusic;
import com.soldalin.mpa.model.ThemeType;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;

import java.util.List;

import nucleus.factory.RequiresPresenter;

/**
 * The music album types and each type's music albums, opened from a web page that saved a music
 * (its tip shown on top); an album opens its page.
 */
@RequiresPresenter(MusicThemeTypePresent.class)
public class MusicTypesActivity extends BaseActivity<MusicThemeTypePresent> {
    /**
     * Argument key for the SaveMusic, stored as a Serializable.
     */
    private static final String EXTRA_MUSIC = "saveMusic";

    private SaveMusic saveMusic;
    private LinearLayout typesView;
    private LinearLayout themesView;

    public static Bundle newArguments(SaveMusic music) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_MUSIC, music);
        return bundle;
    }

    @Override
    public void readArguments(Bundle bundle) {
        // May be null when no music was passed; initViews then leaves the tip as the layout has
        // it.
        saveMusic = (SaveMusic) bundle.getSerializable(EXTRA_MUSIC);
    }

    @Override
    protected void setupTitleBar(ToolbarBuilder builder) {
        builder.setTitle(R.string.music_types_title);
    }

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_music_types, parent, false);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View contentView) {
        typesView = findView(R.id.ll_music_types);
        themesView = findView(R.id.ll_music_themes);
        TextView tipView = findView(R.id.tv_music_types_tip);
        // The tip is shown only when the music carries a non-empty tip.
        if (saveMusic != null && !TextUtils.isEmpty(saveMusic.tip)) {
            tipView.setText(saveMusic.tip);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showLoading();
        getPresenter().loadTypes();
    }

    public void onTypesLoaded(List<ThemeType> types) {
        typesView.removeAllViews();
        // With no types the tabs stay cleared and no albums are loaded.
        if (types == null || types.isEmpty()) {
            return;
        }
        for (ThemeType type : types) {
            TextView tab = new TextView(this);
            tab.setText(type.name);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 0, 24, 0);
            tab.setOnClickListener(v -> selectType(type));
            // -2 and -1 are WRAP_CONTENT width and MATCH_PARENT height, so each tab sizes to its
            // text and fills the row's height.
            typesView.addView(tab, new LinearLayout.LayoutParams(-2, -1));
        }
        // The first type is selected at once, e.g. types [A, B] load A's albums without a tap.
        selectType(types.get(0));
    }

    private void selectType(ThemeType type) {
        for (int i = 0; i < typesView.getChildCount(); i++) {
            TextView tab = (TextView) typesView.getChildAt(i);
            // Tabs are matched by name, so two types with the same name are both marked.
            tab.setSelected(tab.getText().toString().equals(type.name));
        }
        // Each selection starts a new request whose result replaces the album list.
        getPresenter().loadThemes(type.id);
    }

    public void onThemesLoaded(List<MusicTheme> themes) {
        // Cleared first, so a null result leaves the list empty.
        themesView.removeAllViews();
        if (themes == null) {
            return;
        }
        for (MusicTheme theme : themes) {
            TextView item = new TextView(this);
            item.setText(theme.name);
            item.setPadding(16, 16, 16, 16);
            // Opening an album is left to MusicTheme.launchPage with this activity.
            item.setOnClickListener(v -> theme.launchPage(this));
            themesView.addView(item);
        }
    }
}
