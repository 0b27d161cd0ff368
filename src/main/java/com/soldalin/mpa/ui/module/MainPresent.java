package com.soldalin.mpa.ui.module;

import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.ui.base.BasePresent;

/**
 * The main screen's presenter: holds the repository its injector writes.
 */
public class MainPresent extends BasePresent<MainActivity> {
    ApiRepository repository;

    @Override
    public void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }
}
