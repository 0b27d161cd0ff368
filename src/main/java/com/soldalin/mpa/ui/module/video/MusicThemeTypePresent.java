/*
 * Loads the music album types and, for each type, its first page of music albums through the
 * injected ApiRepository, passing the lists to MusicTypesActivity. A response without data passes
 * null, which the activity handles by leaving its list empty; errors only show a toast.
 */
package com.soldalin.mpa.ui.module.video;

import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.ui.base.BasePresent;
import com.soldalin.mpa.util.ToastUtil;

/**
 * The presenter that PresenterComponent injects (the repository its injector writes).
 * MusicTypesActivity hosts it.
 */
public class MusicThemeTypePresent extends BasePresent<MusicTypesActivity> {
    ApiRepository repository;

    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }

    /** The music album types (getMusicThemeType). */
    public void loadTypes() {
        add(repository.getThemeTypes()
                .compose(deliverFirst())
                .subscribe(split((activity, response) -> {
                    // Hides the loading that initData showed, on both outcomes; loadThemes shows
                    // no loading, so it hides none.
                    activity.hideLoading();
                    activity.onTypesLoaded(response.data == null ? null : response.data.list);
                }, (activity, e) -> {
                    activity.hideLoading();
                    ToastUtil.showApiError(e);
                })));
    }

    /** The music albums of one type (getMusicThemeList), first page. */
    public void loadThemes(String typeId) {
        add(repository.getMusicThemes(1, typeId)
                .compose(deliverFirst())
                .subscribe(split((activity, response) -> activity.onThemesLoaded(response.data == null ? null : response.data.list),
                        (activity, e) -> ToastUtil.showApiError(e))));
    }
}
