/*
 * Sets WithdrawalsProgressPresent's package-private repository field, the only field that class
 * declares, to the given ApiRepository.
 */
package com.soldalin.mpa.ui.module.mine;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link WithdrawalsProgressPresent}
 */

public final class WithdrawalsProgressPresentInjector {
    public static void injectRepository(WithdrawalsProgressPresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
