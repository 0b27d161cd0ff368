/*
 * Writes the given ApiRepository into an UploadImagesPresent's repository field; a null repository
 * is stored as given.
 */
package com.soldalin.mpa.ui.module;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link UploadImagesPresent}
 */

public final class UploadImagesPresentInjector {
    public static void injectRepository(UploadImagesPresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
