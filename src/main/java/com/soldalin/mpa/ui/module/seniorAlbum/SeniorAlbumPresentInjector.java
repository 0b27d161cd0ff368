/*
 * Stores the given ApiRepository in a SeniorAlbumPresent's api field, which is that presenter's
 * name for the repository.
 */
package com.soldalin.mpa.ui.module.seniorAlbum;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link SeniorAlbumPresent}
 */

public final class SeniorAlbumPresentInjector {
    public static void injectRepository(SeniorAlbumPresent target, ApiRepository repository) {
        // A second call replaces whatever repository was stored before.
        target.api = repository;
    }
}
