/*
 * Writes the given ApiRepository into the videoRepository field of a VideoCutPresent, with no null
 * check.
 */
package com.soldalin.mpa.ui.module.tuwen;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link VideoCutPresent}
 */

public final class VideoCutPresentInjector {
    public static void injectRepository(VideoCutPresent target, ApiRepository repository) {
        target.videoRepository = repository;
    }
}
