/*
 * Supplies one theme type's templates to ThemeTypeListFragment and opens config pages. The
 * fragment sets the theme type through setThemeType before refreshing. loadThemes turns that type
 * into a paged template request. loadConfigAndOpen reports back through deliverFirst and split,
 * hiding the fragment's loading indicator either way.
 */
package com.soldalin.mpa.ui.module.video;

import com.soldalin.mpa.repository.ConfigRepository;
import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.util.ToastUtil;
import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.model.ListData;
import com.soldalin.mpa.model.Response;
import com.soldalin.mpa.model.ThemeType;
import com.soldalin.mpa.model.VideoTemplate;
import com.soldalin.mpa.ui.base.BaseFragment;
import com.soldalin.mpa.ui.listgroup.base.BaseListPresent;

import rx.Observable;

public class ThemeTypeListPresent extends BaseListPresent<VideoTemplate, ThemeTypeListFragment> {

    private ThemeType themeType;

    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public Observable<Response<ListData<VideoTemplate>>> loadThemes(int pageIndex) {
        if (themeType == null) {
            // With no type set, no request is made and a fixed response with code -90004 and no
            // data is emitted.
            return Observable.just(new Response(-90004, null, null));
        }
        return dataRepository.getVideoTemplateList(pageIndex, themeType.id);
    }

    public void loadConfigAndOpen(int openWhere) {
        add(ConfigRepository.getInstance()
                .loadAppConfigForFragment(dataRepository, (BaseFragment) getView())
                .compose(deliverFirst())
                .subscribe(split((fragment, config) -> {
                    fragment.hideLoading();
                    // openWhere passes through unchanged. The fragment's footer uses 20.
                    IntentNavigator.openConfigPage(fragment.getActivity(), config, openWhere);
                }, (fragment, e) -> {
                    fragment.hideLoading();
                    ToastUtil.showApiError(e);
                })));
    }

    public ThemeType getThemeType() {
        return themeType;
    }

    public void setThemeType(ThemeType themeType) {
        this.themeType = themeType;
    }
}
