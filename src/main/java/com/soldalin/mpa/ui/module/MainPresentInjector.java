/*
 * Writes the given ApiRepository into MainPresent's package-private repository field, the one
 * MainPresent holds for itself.
 */
package com.soldalin.mpa.ui.module;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link MainPresent}
 */

public final class MainPresentInjector {
    public static void injectRepository(MainPresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
