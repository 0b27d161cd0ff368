/*
 * Assigns the ApiRepository to the target's repository field; a null repository is stored as
 * given.
 */
package com.soldalin.mpa.ui.module.login;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link BindPhonePresent}
 */

public final class BindPhonePresentInjector {
    public static void injectRepository(BindPhonePresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
