/*
 * Sets the repository that upload() needs for its token request; call it before upload() runs.
 */
package com.soldalin.mpa.ui.module;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link UploadMusicPresent}
 */

public final class UploadMusicPresentInjector {
    public static void injectRepository(UploadMusicPresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
