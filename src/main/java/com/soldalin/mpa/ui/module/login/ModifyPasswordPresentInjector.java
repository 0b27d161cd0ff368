/*
 * Writes the given ApiRepository into ModifyPasswordPresent's package-private repository field,
 * the only field that class declares.
 */
package com.soldalin.mpa.ui.module.login;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link ModifyPasswordPresent}
 */

public final class ModifyPasswordPresentInjector {
    public static void injectRepository(ModifyPasswordPresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
