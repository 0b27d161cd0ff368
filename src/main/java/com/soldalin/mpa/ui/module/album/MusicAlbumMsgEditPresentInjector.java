/*
 * Writes the given ApiRepository straight into MusicAlbumMsgEditPresent's package-private
 * repository field, touching no other state.
 */
package com.soldalin.mpa.ui.module.album;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link MusicAlbumMsgEditPresent}
 */

public final class MusicAlbumMsgEditPresentInjector {
    public static void injectRepository(MusicAlbumMsgEditPresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
