package com.soldalin.mpa.ui.module.album;

import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.ui.base.BasePresent;

/**
 * The presenter that PresenterComponent injects (the repository its injector writes).
 * No screen of the app hosts it.
 */
public class MusicAlbumMsgEditPresent extends BasePresent {
    ApiRepository repository;
}
