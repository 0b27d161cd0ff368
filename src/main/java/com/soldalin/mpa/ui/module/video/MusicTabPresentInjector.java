/*
 * Writes the ApiRepository into MusicTabPresent.repository, which loadMusic calls getMyMusic(1)
 * on.
 */
package com.soldalin.mpa.ui.module.video;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link MusicTabPresent}
 */

public final class MusicTabPresentInjector {
    public static void injectRepository(MusicTabPresent target, ApiRepository repository) {
        // This must run before loadMusic; otherwise a logged-in user hits a null repository there.
        target.repository = repository;
    }
}
