/*
 * Builds one pager page per HeadlineType, in list order. A news type becomes a NewsFragment fed
 * its params and title, and any other type becomes a WebFragment that loads params with news
 * sharing on, public params off, setLaunchChildOtherPage on and all four title bar flags false.
 */
package com.soldalin.mpa.ui.module.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.soldalin.mpa.model.HeadlineType;
import com.soldalin.mpa.model.web.WebData;
import com.soldalin.mpa.model.web.WebTitleBarConfig;
import com.soldalin.mpa.ui.webgroup.WebFragment;

import java.util.List;

public class FoundPagerAdapter extends FragmentStatePagerAdapter{

    private List<HeadlineType> headlineTypes;

    public FoundPagerAdapter(FragmentManager fm,List<HeadlineType> headlineTypes) {
        super(fm);
        this.headlineTypes = headlineTypes;
    }

    @Override
    public Fragment getItem(int position) {
        HeadlineType type = headlineTypes.get(position);
        return type.isNews() ? NewsFragment.newInstance(type.params, type.title) : WebFragment.newInstance(WebData.newInstance(type.params)
                .setNewsShare(true).setNeedPublicParams(false).setLaunchChildOtherPage(true), new WebTitleBarConfig(false,false,false,false));
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of a crash.
        return headlineTypes !=null ?headlineTypes.size() : 0;
    }
}
