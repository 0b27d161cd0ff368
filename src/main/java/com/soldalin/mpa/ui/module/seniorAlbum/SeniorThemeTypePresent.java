/*
 * Loads the theme categories for `SeniorThemeTypeActivity` and keeps them in the one list that the
 * activity's tab adapter reads. The loading state is switched on here, and the view is told the
 * outcome through `onThemeTypesLoaded`.
 */
package com.soldalin.mpa.ui.module.seniorAlbum;

import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.model.ThemeType;
import com.soldalin.mpa.ui.base.BasePresent;
import com.soldalin.mpa.ui.loading.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SeniorThemeTypePresent extends BasePresent<SeniorThemeTypeActivity>{


    @Inject ApiRepository albumApi;
    /**
     * The same instance is returned by `getThemeTypes` and refilled in place, so an adapter built
     * on it sees each new load.
     */
    private List<ThemeType> themeTypes = new ArrayList<>();


    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }


    public void loadThemeTypes( LoadingLayout loadingView) {
        // Shows the loading state before the request starts; success or error is reported to the
        // view to clear it.
        loadingView.showLoading();

        // The first category is marked selected before delivery, so the strip and the theme grid
        // start on it.
        add(albumApi.getThemeTypes()
                .map(response -> {
                    return response.data.list;
                })
                .doOnNext(themeTypes -> themeTypes.get(0).isSelect = true)
                .compose(this.deliverFirst())
                .subscribe(handleResult((view, list) -> {
                            // Replaces the contents rather than the list object, keeping the
                            // reference the adapter holds valid.
                            themeTypes.clear();
                            themeTypes.addAll(list);
                            view.onThemeTypesLoaded(true, null);
                        },

                        (view, throwable) -> {
                            view.onThemeTypesLoaded(false, throwable);
                        })));
    }


    public List<ThemeType> getThemeTypes() {
        return themeTypes;
    }

}
