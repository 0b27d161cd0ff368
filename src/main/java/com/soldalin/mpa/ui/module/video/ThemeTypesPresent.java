package com.soldalin.mpa.ui.module.video;

import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.ui.base.BasePresent;
import com.soldalin.mpa.util.ToastUtil;

/**
 * The presenter that PresenterComponent injects (the repository its injector writes).
 * ThemeTypesActivity hosts it.
 */
public class ThemeTypesPresent extends BasePresent<ThemeTypesActivity> {
    ApiRepository repository;

    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }

    /** The theme types (getThemeType) for the tabs. */
    public void loadThemeTypes() {
        add(repository.getHotThemeTypes()
                .compose(deliverFirst())
                .subscribe(split((activity, response) -> {
                    activity.hideLoading();
                    activity.onThemeTypesLoaded(response.data == null ? null : response.data.list);
                }, (activity, e) -> {
                    activity.hideLoading();
                    ToastUtil.showApiError(e);
                })));
    }
}
