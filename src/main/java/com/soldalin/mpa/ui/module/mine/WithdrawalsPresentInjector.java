/*
 * Writes the ApiRepository into WithdrawalsPresent's package-private repository field, the only
 * field that class declares.
 */
package com.soldalin.mpa.ui.module.mine;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link WithdrawalsPresent}
 */

public final class WithdrawalsPresentInjector {
    public static void injectRepository(WithdrawalsPresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
