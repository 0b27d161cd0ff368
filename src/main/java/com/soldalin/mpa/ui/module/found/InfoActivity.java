/*
 * Shows the headline types as a row of equal-width titles over a ViewPager with one page per
 * supported type. initData and the error layout's retry both show the loading state and ask the
 * presenter for the types. The presenter answers through showTypes or showError, and each title's
 * click moves the pager to its page.
 */
package com.soldalin.mpa.ui.module.found;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.soldalin.mpa.R;
import com.soldalin.mpa.model.HeadlineType;
import com.soldalin.mpa.params.exception.ApiException;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.loading.LoadingLayout;
import com.soldalin.mpa.ui.module.home.FoundPagerAdapter;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

/**
 * Headlines: a page per headline type, a news list or a web page; the titles above switch pages.
 */
@RequiresPresenter(InfoPresent.class)
public class InfoActivity extends BaseActivity<InfoPresent> {
    private LinearLayout titlesView;
    private ViewPager pager;
    private LoadingLayout loadingLayout;

    @Override
    protected void initTitleBar(ToolbarBuilder builder) {
        builder.setTitle(R.string.title_info);
    }

    @Override
    protected View inflateContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_info, parent, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View contentView) {
        titlesView = contentView.findViewById(R.id.llInfoTitles);
        pager = contentView.findViewById(R.id.vpInfo);
        // The retry repeats the same steps as initData, so a failed load can be tried again from
        // the error state.
        loadingLayout = new LoadingLayout(pager, () -> {
            loadingLayout.showLoading();
            getPresenter().loadTypes();
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadingLayout.showLoading();
        getPresenter().loadTypes();
    }

    public void showTypes(List<HeadlineType> types) {
        loadingLayout.showContent();
        List<HeadlineType> supported = new ArrayList<>();
        // A null list yields no titles and an empty pager; types whose isSupport is false get
        // neither a title nor a page.
        if (types != null) {
            for (HeadlineType type : types) {
                if (type.isSupport()) {
                    supported.add(type);
                }
            }
        }
        // Old titles are removed first so a repeated load does not append a second row.
        titlesView.removeAllViews();
        for (int i = 0; i < supported.size(); i++) {
            View item = LayoutInflater.from(this).inflate(R.layout.item_headline_type, titlesView, false);
            ((TextView) item.findViewById(R.id.tvTitle)).setText(supported.get(i).title);
            // A copy of i is needed because the lambda can only capture an effectively final
            // variable.
            int index = i;
            item.setOnClickListener(v -> pager.setCurrentItem(index));
            // Width 0 with weight 1 splits the row evenly: three titles each take a third.
            titlesView.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // The pager adapter is built from the same filtered list, so title i and page i stay
        // paired.
        pager.setAdapter(new FoundPagerAdapter(getSupportFragmentManager(), supported));
    }

    public void showError(ApiException e) {
        loadingLayout.showError(e);
    }
}
