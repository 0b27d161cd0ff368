/*
 * Sets MessageSetPresent's package-private repository field, the class's only declared field, to
 * the given ApiRepository.
 */
package com.soldalin.mpa.ui.module.mine;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link MessageSetPresent}
 */

public final class MessageSetPresentInjector {
    public static void injectRepository(MessageSetPresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
