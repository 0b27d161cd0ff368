/*
 * Sets VersionPresent's repository field directly, for dependency injection to fill.
 */
package com.soldalin.mpa.ui.module.update;

import com.soldalin.mpa.repository.ApiRepository;

public final class VersionPresentInjector {

    public static void injectUpdateRepository(VersionPresent target, ApiRepository object) {
        target.updateRepository = object;
    }
}
