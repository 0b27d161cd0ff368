/*
 * Covers the flContent container with a loading state while LifePresent waits for the app config,
 * then swaps in a WebLifeFragment for the config's URL, or shows an error with retry. initView
 * must run first to build the LoadingLayout, then loadData starts polling, and the presenter
 * answers through showContent.
 */
package com.soldalin.mpa.ui.module.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldalin.mpa.R;
import com.soldalin.mpa.model.AppConfig;
import com.soldalin.mpa.model.web.WebData;
import com.soldalin.mpa.model.web.WebTitleBarConfig;
import com.soldalin.mpa.params.exception.ApiException;
import com.soldalin.mpa.ui.base.BaseFragment;
import com.soldalin.mpa.ui.loading.LoadingLayout;
import com.soldalin.mpa.ui.loading.RetryListener;
import com.soldalin.mpa.ui.webgroup.WebLifeFragment;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(LifePresent.class)
public class LifeFragment extends BaseFragment<LifePresent>{

    private LoadingLayout loadingLayout;

    @Override
    protected View createView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_life,parent,false);
    }

    @Override
    protected void initView(View view) {
        // Retry reruns the whole loading path with a null Bundle, so a failed load starts polling
        // again.
        loadingLayout = new LoadingLayout(findView(R.id.flContent), new RetryListener() {
            @Override
            public void onRetry() {
                loadData((Bundle) null);
            }
        });

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        loadingLayout.showLoading();
        getPresenter().pollConfig();
    }

    /**
     * Called by the presenter. When switchPage is true, config must be non-null, and its getUrl(1)
     * becomes the page placed into flContent. When it is false, the throwable is shown in the
     * error state.
     */
    public void showContent(boolean switchPage, AppConfig config, ApiException throwable){
        if(switchPage){
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.flContent, WebLifeFragment.newInstance(WebData.newInstance(config.getUrl(1))
                            .setNeedDefaultShare(true)
                            .setLaunchChildOtherPage(true), new WebTitleBarConfig(true,false,false,false)))
                    .commit();
            // Success is shown as soon as the replace is queued, so the loading view leaves as the
            // web page takes the container.
            loadingLayout.showSuccess();
        }else {
            loadingLayout.showError(throwable);
        }
    }

    @Override
    protected void release() {

    }
}
