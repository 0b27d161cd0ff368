/*
 * Writes the given ApiRepository into MusicComputerPresent's package-private repository field, the
 * only field that class declares.
 */
package com.soldalin.mpa.ui.module.music;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link MusicComputerPresent}
 */

public final class MusicComputerPresentInjector {
    public static void injectRepository(MusicComputerPresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
