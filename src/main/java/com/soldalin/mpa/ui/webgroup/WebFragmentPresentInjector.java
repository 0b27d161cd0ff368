/*
 * Stores the given ApiRepository in a WebFragmentPresent's shareRepository field.
 */
package com.soldalin.mpa.ui.webgroup;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link WebFragmentPresent}
 */

public final class WebFragmentPresentInjector {
    public static void injectRepository(WebFragmentPresent target, ApiRepository repository) {
        target.shareRepository = repository;
    }
}
