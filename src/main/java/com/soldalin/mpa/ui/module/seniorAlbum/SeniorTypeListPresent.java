/*
 * Supplies pages of music themes for `SeniorTypeListFragment`, filtered by the selected category,
 * and handles the footer action. Until `setSelectedType` runs, `fetchPage` returns a ready
 * response with code -90004 and no data instead of calling the API.
 */
package com.soldalin.mpa.ui.module.seniorAlbum;

import com.soldalin.mpa.repository.ConfigRepository;
import com.soldalin.mpa.utils.ActivityNavigator;
import com.soldalin.mpa.utils.ToastUtils;
import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.model.ListData;
import com.soldalin.mpa.model.MusicTheme;
import com.soldalin.mpa.model.Response;
import com.soldalin.mpa.model.ThemeType;
import com.soldalin.mpa.ui.base.BaseFragment;
import com.soldalin.mpa.ui.listgroup.base.BaseListPresent;

import rx.Observable;

public class SeniorTypeListPresent extends BaseListPresent<MusicTheme, SeniorTypeListFragment> {


    /**
     * Null until the fragment forwards the first selected tab from the activity.
     */
    private ThemeType selectedType;

    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public Observable<Response<ListData<MusicTheme>>> fetchPage(int page) {
        // Each page request uses the category id current at fetch time, so a later
        // `setSelectedType` affects only later fetches.
        return selectedType == null ? Observable.just(new Response<>(-90004, null, null)) : albumApi.getMusicThemes(page, selectedType.id);
    }

    public void setSelectedType(ThemeType type) {
        selectedType = type;
    }

    public void submitSelection(int pageSize) {
        // Loads the app config using the fragment as context, then opens the config albums with
        // the given page size; both outcomes close the loading dialog.
        add(ConfigRepository.getInstance().loadAppConfigForFragment(albumApi, (BaseFragment) getView())
                .compose(this.deliverFirst())
                .subscribe(handleResult((view, config) -> {
                    view.hideLoadingDialog();
                    ActivityNavigator.openConfigAlbums(view.getActivity(), config, pageSize);
                }, (view, throwable) -> {
                    view.hideLoadingDialog();
                    ToastUtils.show(throwable);
                })));
    }

}
