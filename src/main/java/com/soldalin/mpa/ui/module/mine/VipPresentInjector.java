/*
 * Assigns the ApiRepository to the target's repository field; nothing is validated, so null passes
 * through.
 */
package com.soldalin.mpa.ui.module.mine;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link VipPresent}
 */

public final class VipPresentInjector {
    public static void injectRepository(VipPresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
