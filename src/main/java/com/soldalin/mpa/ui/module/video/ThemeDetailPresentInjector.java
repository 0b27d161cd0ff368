/*
 * Stores the given ApiRepository in a ThemeDetailPresent's themeRepo field, the name that
 * presenter uses for it.
 */
package com.soldalin.mpa.ui.module.video;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link ThemeDetailPresent}
 */

public final class ThemeDetailPresentInjector {
    public static void injectRepository(ThemeDetailPresent target, ApiRepository repository) {
        target.themeRepo = repository;
    }
}
