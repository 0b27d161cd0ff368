/*
 * Writes the ApiRepository into FeedbackPathPresent's package-private repository field, the only
 * field that class declares.
 */
package com.soldalin.mpa.ui.module.mine;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link FeedbackPathPresent}
 */

public final class FeedbackPathPresentInjector {
    public static void injectRepository(FeedbackPathPresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
