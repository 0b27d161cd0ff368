/*
 * Stores the given ApiRepository in a PreviewPresent's repository field.
 */
package com.soldalin.mpa.ui.module.video;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link PreviewPresent}
 */

public final class PreviewPresentInjector {
    public static void injectRepository(PreviewPresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
