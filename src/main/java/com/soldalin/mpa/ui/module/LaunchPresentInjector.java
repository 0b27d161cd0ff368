/*
 * Writes the given ApiRepository into a LaunchPresent's repository field, replacing any value set
 * before.
 */
package com.soldalin.mpa.ui.module;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link LaunchPresent}
 */

public final class LaunchPresentInjector {
    public static void injectRepository(LaunchPresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
