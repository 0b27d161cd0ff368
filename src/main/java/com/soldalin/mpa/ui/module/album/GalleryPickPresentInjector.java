/*
 * Stores the given ApiRepository in the presenter's albumRepo field, the only field this sets.
 */
package com.soldalin.mpa.ui.module.album;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link GalleryPickPresent}
 */

public final class GalleryPickPresentInjector {
    public static void injectRepository(GalleryPickPresent target, ApiRepository repository) {
        target.albumRepo = repository;
    }
}
