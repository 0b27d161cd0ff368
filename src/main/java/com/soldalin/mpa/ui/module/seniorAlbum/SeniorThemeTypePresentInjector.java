/*
 * Stores the given ApiRepository in a SeniorThemeTypePresent's albumApi field, the same field name
 * SeniorEditPresent uses.
 */
package com.soldalin.mpa.ui.module.seniorAlbum;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link SeniorThemeTypePresent}
 */

public final class SeniorThemeTypePresentInjector {
    public static void injectRepository(SeniorThemeTypePresent target, ApiRepository repository) {
        // A null target throws NullPointerException before anything is written.
        target.albumApi = repository;
    }
}
