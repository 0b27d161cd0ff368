/*
 * Fetches the headline types and routes the result to the view: the list in the response goes to
 * showTypes, an ApiException goes to showError, and the subscription is passed to add.
 */
package com.soldalin.mpa.ui.module.found;

import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.ui.base.BasePresent;

/**
 * Loads the headline types, one page each on the headlines screen.
 */
public class InfoPresent extends BasePresent<InfoActivity> {
    ApiRepository repository;

    @Override
    public void inject(AppComponent component) {
        component.inject(this);
    }

    public void loadTypes() {
        add(repository.getHeadlineTypes()
                .compose(deliverFirst())
                .subscribe(split((v, data) -> v.showTypes(data.list), (v, e) -> v.showError(e))));
    }
}
