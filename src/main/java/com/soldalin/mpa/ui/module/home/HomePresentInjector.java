/*
 * Sets the repository behind loadHome and loadRecommend; both dereference it, so it must be set
 * first.
 */
package com.soldalin.mpa.ui.module.home;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link HomePresent}
 */

public final class HomePresentInjector {
    public static void injectRepository(HomePresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
