/*
 * Copies the given ApiRepository reference into the target's repository field; the argument is not
 * checked.
 */
package com.soldalin.mpa.ui.module.home;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link FoundPresent}
 */

public final class FoundPresentInjector {
    public static void injectRepository(FoundPresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
