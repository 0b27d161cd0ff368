/*
 * Stores the given ApiRepository in a WebPresent's repository field.
 */
package com.soldalin.mpa.ui.webgroup;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link WebPresent}
 */

public final class WebPresentInjector {
    public static void injectRepository(WebPresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
