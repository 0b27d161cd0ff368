/*
 * Main tab host: four tab views switch the fragment in the content frame, each tab's fragment
 * created on first selection and afterwards hidden and shown under the tag "tab" plus its index.
 * The selected tab survives recreation through saved state, and each incoming intent may choose a
 * tab and carry a WebToHome, which is posted on EventBus after the tab switch.
 */
package com.soldalin.mpa.ui.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.soldalin.mpa.R;
import com.soldalin.mpa.model.WebToHome;
import com.soldalin.mpa.model.event.WebToHomeEvent;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.module.home.FoundFragment;
import com.soldalin.mpa.ui.module.home.HomeFragment;
import com.soldalin.mpa.ui.module.home.MineFragment;
import com.soldalin.mpa.ui.module.video.ThemeFragment;

import org.greenrobot.eventbus.EventBus;

import nucleus.factory.RequiresPresenter;

/**
 * The main screen: the home, found, video themes and mine tabs, one fragment each, made when its
 * tab is first chosen.
 */
@RequiresPresenter(MainPresent.class)
public class MainActivity extends BaseActivity<MainPresent> {
    public static final int TAB_HOME = 0;
    public static final int TAB_FOUND = 1;
    public static final int TAB_THEME = 2;
    public static final int TAB_MINE = 3;

    private static final String KEY_TAB = "tab";
    private static final String KEY_WEB_TO_HOME = "webToHome";
    private static final int[] TAB_IDS = {R.id.tvHome, R.id.tvFound, R.id.tvTheme, R.id.tvMine};

    private final View[] tabViews = new View[TAB_IDS.length];
    /**
     * -1 means no tab yet, so the first selectTab never returns early.
     */
    private int currentTab = -1;

    /**
     * The tab key is the one handleArguments reads from the intent extras.
     */
    public static Bundle newHomeArguments() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TAB, TAB_HOME);
        return bundle;
    }

    public static Bundle newArguments(WebToHome webToHome) {
        Bundle bundle = newHomeArguments();
        bundle.putSerializable(KEY_WEB_TO_HOME, webToHome);
        return bundle;
    }

    @Override
    protected View inflateContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_main_tabs, parent, false);
    }

    @Override
    protected void bindViews(Bundle savedInstanceState, View contentView) {
        if (savedInstanceState != null) {
            // With a restored tab, the selectTab in handleArguments returns at once for the same
            // tab, so the tab views' selected state is set here instead.
            currentTab = savedInstanceState.getInt(KEY_TAB, -1);
        }
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int tab = i;
            tabViews[i] = contentView.findViewById(TAB_IDS[i]);
            tabViews[i].setOnClickListener(v -> selectTab(tab));
            tabViews[i].setSelected(i == currentTab);
        }
    }

    @Override
    protected void initData() {
        handleArguments(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest intent.
        setIntent(intent);
        handleArguments(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TAB, currentTab);
    }

    private void handleArguments(Intent intent) {
        // An intent without a tab extra keeps the current tab, or opens home when none is chosen
        // yet.
        selectTab(intent.getIntExtra(KEY_TAB, currentTab < 0 ? TAB_HOME : currentTab));
        WebToHome webToHome = (WebToHome) intent.getSerializableExtra(KEY_WEB_TO_HOME);
        if (webToHome != null) {
            EventBus.getDefault().post(new WebToHomeEvent(webToHome));
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void selectTab(int tab) {
        // Reselecting the current tab does nothing, so its fragment is never added twice.
        if (tab == currentTab) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (currentTab >= 0) {
            Fragment current = manager.findFragmentByTag(tag(currentTab));
            if (current != null) {
                transaction.hide(current);
            }
        }
        Fragment fragment = manager.findFragmentByTag(tag(tab));
        if (fragment == null) {
            // A tab not shown before gets a new fragment under its tag; later switches only hide
            // and show existing fragments, so their state stays alive.
            transaction.add(R.id.flContent, createTab(tab), tag(tab));
        } else {
            transaction.show(fragment);
        }
        // commitNow applies the change at once, so findFragmentByTag sees the fragment on the next
        // switch and the tab is in place before handleArguments posts its event.
        transaction.commitNow();
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == tab);
        }
        currentTab = tab;
    }

    private static String tag(int tab) {
        return "tab" + tab;
    }

    private static Fragment createTab(int tab) {
        switch (tab) {
            case TAB_FOUND:
                return new FoundFragment();
            case TAB_THEME:
                return ThemeFragment.newInstance(null);
            case TAB_MINE:
                return new MineFragment();
            // TAB_HOME and any other value get the home fragment.
            default:
                return new HomeFragment();
        }
    }
}
