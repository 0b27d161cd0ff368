/*
 * Stores the given ApiRepository in the target's repository field; a second call overwrites the
 * first value.
 */
package com.soldalin.mpa.ui.module.mine;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link FeedBackPresent}
 */

public final class FeedBackPresentInjector {
    public static void injectRepository(FeedBackPresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
