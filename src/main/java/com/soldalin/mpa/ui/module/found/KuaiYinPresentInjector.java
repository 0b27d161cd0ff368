/*
 * Writes the given ApiRepository into KuaiYinPresent's package-private repository field, the only
 * field that class declares.
 */
package com.soldalin.mpa.ui.module.found;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link KuaiYinPresent}
 */

public final class KuaiYinPresentInjector {
    public static void injectRepository(KuaiYinPresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
