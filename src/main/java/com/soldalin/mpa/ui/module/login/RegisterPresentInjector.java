/*
 * Assigns the ApiRepository to the target's repository field; the target must be non-null or this
 * throws.
 */
package com.soldalin.mpa.ui.module.login;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link RegisterPresent}
 */

public final class RegisterPresentInjector {
    public static void injectRepository(RegisterPresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
