/*
 * Stores the given ApiRepository in the target presenter's repository field with no null check on
 * either.
 */
package com.soldalin.mpa.ui.module.home;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link MinePresent}
 */

public final class MinePresentInjector {
    public static void injectRepository(MinePresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
