/*
 * Assigns the given ApiRepository to PersonalPresent's package-private repository field, the only
 * field that class declares.
 */
package com.soldalin.mpa.ui.module.mine;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link PersonalPresent}
 */

public final class PersonalPresentInjector {
    public static void injectRepository(PersonalPresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
