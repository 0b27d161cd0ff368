/*
 * Loads the theme types through ThemeTypesPresent and builds one text tab per type in a horizontal
 * row. Choosing a tab marks it and tells the single list fragment to show that type's templates.
 * The first type is chosen as soon as the types arrive. A template returned with RESULT_OK from
 * the detail screen is passed on through ThemeFragment.setResultTemplate, and then this screen
 * closes.
 */
package com.soldalin.mpa.ui.module.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.model.ThemeType;
import com.soldalin.mpa.model.VideoTemplate;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;

import java.util.List;

import nucleus.factory.RequiresPresenter;

/**
 * The theme types (tabs) over a ThemeTypeListFragment showing the chosen type's templates. A
 * template used on its detail screen (request 273) goes back to the caller with result 272.
 */
@RequiresPresenter(ThemeTypesPresent.class)
public class ThemeTypesActivity extends BaseActivity<ThemeTypesPresent> {
    private static final String EXTRA_BROWSE = "isBrowseMode";
    private static final String TAG_LIST = "theme_type_list";

    /**
     * Set from the extras in readArguments.
     */
    public boolean isBrowseMode;
    private LinearLayout typesView;
    private ThemeTypeListFragment listFragment;

    public static Bundle buildExtras(boolean isBrowseMode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_BROWSE, isBrowseMode);
        return bundle;
    }

    @Override
    public void readArguments(Bundle bundle) {
        isBrowseMode = bundle.getBoolean(EXTRA_BROWSE);
    }

    @Override
    protected void setupTitleBar(ToolbarBuilder builder) {
        builder.setTitle(R.string.theme_types_title);
    }

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_theme_types, parent, false);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View contentView) {
        typesView = findView(R.id.ll_theme_types);
        // After the activity is recreated, the fragment manager already holds the list fragment
        // under this tag, so that fragment is reused instead of a second one being added.
        listFragment = (ThemeTypeListFragment) getSupportFragmentManager().findFragmentByTag(TAG_LIST);
        if (listFragment == null) {
            listFragment = new ThemeTypeListFragment();
            // commitNow adds the fragment at once, so selectType can call it as soon as the types
            // arrive.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_theme_types, listFragment, TAG_LIST).commitNow();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showLoading();
        getPresenter().loadThemeTypes();
    }

    public void onThemeTypesLoaded(List<ThemeType> types) {
        // The old tabs are removed first, so a second load replaces the row; with no types the row
        // stays empty and no type is chosen.
        typesView.removeAllViews();
        if (types == null || types.isEmpty()) {
            return;
        }
        for (ThemeType type : types) {
            TextView tab = new TextView(this);
            tab.setText(type.name);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 0, 24, 0);
            tab.setOnClickListener(v -> selectType(type));
            // -2 and -1 are WRAP_CONTENT and MATCH_PARENT, so each tab is as wide as its text and
            // as tall as the row.
            typesView.addView(tab, new LinearLayout.LayoutParams(-2, -1));
        }
        selectType(types.get(0));
    }

    private void selectType(ThemeType type) {
        for (int i = 0; i < typesView.getChildCount(); i++) {
            TextView tab = (TextView) typesView.getChildAt(i);
            // Tabs are matched by their text, so two types with the same name would both show as
            // selected.
            tab.setSelected(tab.getText().toString().equals(type.name));
        }
        listFragment.selectThemeType(type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled results and results without extras are ignored, and the
        // screen stays open.
        if (requestCode == 273 && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            VideoTemplate template = (VideoTemplate) data.getExtras().getSerializable(VideoTemplate.class.getName());
            if (template != null) {
                ThemeFragment.setResultTemplate(this, template);
                finish();
            }
        }
    }
}
