/*
 * Gives a WXEntryPresent its ApiRepository by writing it straight into the target's dependency
 * field.
 */
package com.soldalin.mpa.wxapi;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link WXEntryPresent}
 */

public final class WXEntryPresentInjector {
    public static void injectRepository(WXEntryPresent target, ApiRepository repository) {
        target.dependency = repository;
    }
}
