package com.soldalin.mpa.ui.listgroup.base;

import com.soldalin.mpa.repository.ApiRepository;

public final class ListPresentInjector {

    /**
     * Sets the repository field of the list presenter.
     */
    public static void injectRepository(BaseListPresent instance, ApiRepository repository) {
        instance.setRepository(repository);
    }
}
