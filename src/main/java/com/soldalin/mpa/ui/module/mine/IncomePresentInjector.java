/*
 * Writes the ApiRepository into IncomePresent's package-private repository field, the only field
 * that class declares.
 */
package com.soldalin.mpa.ui.module.mine;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link IncomePresent}
 */

public final class IncomePresentInjector {
    public static void injectRepository(IncomePresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
