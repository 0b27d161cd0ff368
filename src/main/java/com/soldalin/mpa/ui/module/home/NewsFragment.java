/*
 * Shows one news list page for a headline type, with NewsPresent loading data and NewsAdapter
 * drawing rows. newInstance stores the type and title as arguments that NewsPresent reads back.
 * The title is then reused as the adapter's foundType and as the foundType of every browse report.
 */
package com.soldalin.mpa.ui.module.home;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.soldalin.mpa.R;
import com.soldalin.mpa.model.Headline;
import com.soldalin.mpa.ui.analytics.AnalyticsEvent;
import com.soldalin.mpa.ui.listgroup.ListConfig;
import com.soldalin.mpa.ui.listgroup.base.BaseListFragment;
import com.soldalin.mpa.utils.BundleBuilder;

import java.util.List;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(NewsPresent.class)
public class NewsFragment extends BaseListFragment<Headline,NewsPresent>{

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_list;
    }

    public static NewsFragment newInstance(String type,String title){

        NewsFragment fragment = new NewsFragment();
        // These keys must match the ones NewsPresent.readArguments reads.
        fragment.setArguments(BundleBuilder.of("type",type).put("title",title)
                .build());
        return fragment;
    }

    @Override
    public int getContainerId(ListConfig listConfig) {
        return  R.id.flContent;
    }

    @Override
    public RecyclerView.Adapter createAdapter(RecyclerView recyclerView, List<Headline> list) {
        // The presenter's title tags every click report the adapter sends.
        return new NewsAdapter(getContext(), list,getPresenter().getTitle());
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected void release() {

    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // A browse report goes out when the page is shown and again when it turns invisible, both
        // tagged with the same title.
        if(!visible){
            AnalyticsEvent.create("found_browse")
                    .put("foundType",getPresenter().getTitle())
                    .send();
        }
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        AnalyticsEvent.create("found_browse")
                .put("foundType",getPresenter().getTitle())
                .send();
    }
}
