/*
 * Stores the given ApiRepository in MusicCutPresent's uploader field, not in a field named
 * repository.
 */
package com.soldalin.mpa.ui.module.music;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link MusicCutPresent}
 */

public final class MusicCutPresentInjector {
    public static void injectRepository(MusicCutPresent target, ApiRepository repository) {
        target.uploader = repository;
    }
}
