/*
 * Assigns the ApiRepository to the target's repository field; calling it again replaces the
 * earlier reference.
 */
package com.soldalin.mpa.ui.module.home;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link LifePresent}
 */

public final class LifePresentInjector {
    public static void injectRepository(LifePresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
