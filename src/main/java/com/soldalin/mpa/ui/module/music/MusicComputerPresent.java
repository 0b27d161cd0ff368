package com.soldalin.mpa.ui.module.music;

import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.ui.base.BasePresent;

/**
 * Placeholder: only what PresenterComponent needs (the repository its injector writes). The
 * screen's own issue writes the presenter.
 */
public class MusicComputerPresent extends BasePresent {
    ApiRepository repository;
}
