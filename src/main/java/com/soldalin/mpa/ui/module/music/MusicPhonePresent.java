package com.soldalin.mpa.ui.module.music;

import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.model.AppConfig;
import com.soldalin.mpa.model.ListData;
import com.soldalin.mpa.model.Music;
import com.soldalin.mpa.model.Response;
import com.soldalin.mpa.ui.listgroup.base.BaseListPresent;

import rx.Observable;

/**
 * The phone's music list of {@link MusicPhoneFragment}: the same MediaStore list as
 * {@link MusicPresent}, one selected row, and the app config's upload limit.
 */
public class MusicPhonePresent extends BaseListPresent<Music, MusicPhoneFragment> {
    public int selectedPosition = -1;
    public AppConfig uploadConfig;

    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }

    /** Loads the app config for its maxMusicSize; without it the fragment uses 10 MB. */
    public void init() {
        add(repository.getAppConfig()
                .compose(deliverFirst())
                .subscribe(split((fragment, config) -> uploadConfig = config, (fragment, ex) -> {
                })));
    }

    @Override
    public Observable<Response<ListData<Music>>> loadMusicPage(int page) {
        selectedPosition = -1;
        return new MusicPresent().loadMusicPage(page);
    }

    /** The uploaded file is registered by the host screen's presenter, which then closes it. */
    public void submitMusic(Music music, String url) {
        MusicPhoneFragment fragment = getView();
        if (fragment != null && fragment.getActivity() instanceof MusicActivity) {
            ((MusicActivity) fragment.getActivity()).getPresenter().uploadMusicFile(music, url);
        }
    }
}
