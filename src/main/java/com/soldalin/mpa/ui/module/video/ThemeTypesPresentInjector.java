/*
 * Writes the ApiRepository into ThemeTypesPresent.repository, which loadThemeTypes calls
 * getHotThemeTypes on.
 */
package com.soldalin.mpa.ui.module.video;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link ThemeTypesPresent}
 */

public final class ThemeTypesPresentInjector {
    public static void injectRepository(ThemeTypesPresent target, ApiRepository repository) {
        // If this has not run, loadThemeTypes fails before its callbacks can hide the loading
        // view.
        target.repository = repository;
    }
}
