/*
 * Presenter for WebFragment that supplies a default share when the page gives none. shareWeb loads
 * the app config with the injected repository and delivers it through deliverFirst. On success it
 * hides the loading view and shares the config's ShareInfo. On error it hides the loading view and
 * shows the API error.
 */
package com.soldalin.mpa.ui.webgroup;

import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.repository.ConfigRepository;
import com.soldalin.mpa.repository.ShareHelper;
import com.soldalin.mpa.ui.base.BasePresent;
import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.util.ToastUtil;

public class WebFragmentPresent extends BasePresent<WebFragment>{

    /**
     * Filled by appComponent.inject, which must run before shareWeb uses it.
     */
    ApiRepository shareRepository;


    @Override
    public void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }

    public void shareWeb(){
        add(ConfigRepository.getInstance().loadAppConfigForFragment(shareRepository, getView())
                .compose(deliverFirst())
                .subscribe(createSubscriber((view, bean)->{
                    view.hideLoading();
                    IntentNavigator.shareEntity(view.getContext(), ShareHelper.fromShareInfo(bean.shareInfo, false));
                }, (view, error)->{
                    view.hideLoading();
                    ToastUtil.showApiError(error);
                })));
    }
}
