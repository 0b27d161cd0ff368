/*
 * Assigns the given ApiRepository directly to VideoMsgEditPresent's package-private repository
 * field and touches nothing else.
 */
package com.soldalin.mpa.ui.module.album;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link VideoMsgEditPresent}
 */

public final class VideoMsgEditPresentInjector {
    public static void injectRepository(VideoMsgEditPresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
