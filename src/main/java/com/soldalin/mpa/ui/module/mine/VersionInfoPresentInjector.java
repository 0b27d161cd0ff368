/*
 * Writes the ApiRepository into VersionInfoPresent's package-private repository field, the only
 * field that class declares.
 */
package com.soldalin.mpa.ui.module.mine;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link VersionInfoPresent}
 */

public final class VersionInfoPresentInjector {
    public static void injectRepository(VersionInfoPresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
