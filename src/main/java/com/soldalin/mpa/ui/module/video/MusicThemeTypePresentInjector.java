/*
 * Stores the given ApiRepository in a MusicThemeTypePresent's repository field for that
 * presenter's own calls.
 */
package com.soldalin.mpa.ui.module.video;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link MusicThemeTypePresent}
 */

public final class MusicThemeTypePresentInjector {
    public static void injectRepository(MusicThemeTypePresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
