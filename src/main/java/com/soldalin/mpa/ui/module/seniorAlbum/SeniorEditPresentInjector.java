/*
 * Stores the given ApiRepository in a SeniorEditPresent's albumApi field, the name that presenter
 * uses for it.
 */
package com.soldalin.mpa.ui.module.seniorAlbum;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link SeniorEditPresent}
 */

public final class SeniorEditPresentInjector {
    public static void injectRepository(SeniorEditPresent target, ApiRepository repository) {
        // The value is stored with no null check.
        target.albumApi = repository;
    }
}
