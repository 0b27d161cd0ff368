/*
 * Writes the given ApiRepository straight into the apiRepository field of an ImageTextPresent,
 * with no null check.
 */
package com.soldalin.mpa.ui.module.tuwen;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link ImageTextPresent}
 */

public final class ImageTextPresentInjector {
    public static void injectRepository(ImageTextPresent target, ApiRepository repository) {
        target.apiRepository = repository;
    }
}
