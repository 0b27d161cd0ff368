/*
 * Stores the given ApiRepository in a PublishPresent's repository field.
 */
package com.soldalin.mpa.ui.module.video;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link PublishPresent}
 */

public final class PublishPresentInjector {
    public static void injectRepository(PublishPresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
