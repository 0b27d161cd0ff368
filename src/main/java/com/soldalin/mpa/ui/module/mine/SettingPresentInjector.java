/*
 * Fills SettingPresent's package-private repository field, its only declared field, with the given
 * ApiRepository reference.
 */
package com.soldalin.mpa.ui.module.mine;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link SettingPresent}
 */

public final class SettingPresentInjector {
    public static void injectRepository(SettingPresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
