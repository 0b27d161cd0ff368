/*
 * Assigns the given ApiRepository to the target's repository field; a null target throws
 * NullPointerException.
 */
package com.soldalin.mpa.ui.module.found;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link InfoPresent}
 */

public final class InfoPresentInjector {
    public static void injectRepository(InfoPresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
