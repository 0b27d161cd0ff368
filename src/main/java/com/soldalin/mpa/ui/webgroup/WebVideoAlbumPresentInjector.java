/*
 * Stores the given ApiRepository in a WebVideoAlbumPresent's package-private repository field.
 */
package com.soldalin.mpa.ui.webgroup;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link WebVideoAlbumPresent}
 */

public final class WebVideoAlbumPresentInjector {
    public static void injectRepository(WebVideoAlbumPresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
