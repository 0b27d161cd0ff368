package com.soldalin.mpa.ui.module.video;

import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.layers.ThemeManager;
import com.soldalin.mpa.model.Music;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.ui.base.BasePresent;
import com.soldalin.mpa.util.FileUtils;
import com.soldalin.mpa.util.ToastUtil;

import java.io.File;

/**
 * The presenter that PresenterComponent injects (the repository its injector writes).
 * MusicTabFragment hosts it.
 */
public class MusicTabPresent extends BasePresent<MusicTabFragment> {
    ApiRepository repository;

    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }

    /** The user's music (getMyMusicList, with the default music); only when logged in. */
    public void loadMusic() {
        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }
        add(repository.getMyMusic(1)
                .compose(deliverFirst())
                .subscribe(split((fragment, myMusic) -> fragment.showMusicList(myMusic.musicList),
                        (fragment, e) -> ToastUtil.showApiError(e))));
    }

    /** Downloads the music file (unless it is there) and hands the music to the preview. */
    public void selectMusic(Music music) {
        add(ThemeManager.getInstance().downloadMusic(music, null, null, new File(FileUtils.getThemeMusicPath(music.id) + ".part"), null)
                .compose(deliverFirst())
                .subscribe(split((fragment, downloaded) -> fragment.onMusicReady(downloaded),
                        (fragment, e) -> ToastUtil.showApiError(e))));
    }
}
