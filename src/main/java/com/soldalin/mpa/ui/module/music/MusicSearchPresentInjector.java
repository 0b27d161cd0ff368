/*
 * Writes the ApiRepository that PresenterComponent passes in into a MusicSearchPresent's
 * package-private repository field.
 */
package com.soldalin.mpa.ui.module.music;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link MusicSearchPresent}
 */

public final class MusicSearchPresentInjector {
    /**
     * A null target throws NullPointerException; a null repository is stored as given.
     */
    public static void injectRepository(MusicSearchPresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
