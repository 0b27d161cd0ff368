/*
 * Stores the given ApiRepository in a ThemePresent's themeRepo field, the same field name
 * ThemeDetailPresent uses.
 */
package com.soldalin.mpa.ui.module.video;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link ThemePresent}
 */

public final class ThemePresentInjector {
    public static void injectRepository(ThemePresent target, ApiRepository repository) {
        target.themeRepo = repository;
    }
}
