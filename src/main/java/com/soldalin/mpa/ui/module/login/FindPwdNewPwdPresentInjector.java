/*
 * Writes the ApiRepository into the target's repository field; the static method keeps no state
 * itself.
 */
package com.soldalin.mpa.ui.module.login;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link FindPwdNewPwdPresent}
 */

public final class FindPwdNewPwdPresentInjector {
    public static void injectRepository(FindPwdNewPwdPresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
