package com.soldalin.mpa.ui.module.video;

import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.ui.base.BasePresent;

/**
 * Placeholder: only what PresenterComponent needs (the repository its injector writes). The
 * screen's own issue writes the presenter.
 */
public class MusicThemeTypePresent extends BasePresent {
    ApiRepository repository;
}
