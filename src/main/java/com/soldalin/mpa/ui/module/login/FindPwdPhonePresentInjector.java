/*
 * Sets FindPwdPhonePresent's package-private repository field, its only field, directly from the
 * ApiRepository passed in.
 */
package com.soldalin.mpa.ui.module.login;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link FindPwdPhonePresent}
 */

public final class FindPwdPhonePresentInjector {
    public static void injectRepository(FindPwdPhonePresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
