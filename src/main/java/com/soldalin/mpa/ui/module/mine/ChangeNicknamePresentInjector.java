/*
 * Writes the given ApiRepository into ChangeNicknamePresent's package-private repository field,
 * the only field that class declares.
 */
package com.soldalin.mpa.ui.module.mine;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link ChangeNicknamePresent}
 */

public final class ChangeNicknamePresentInjector {
    public static void injectRepository(ChangeNicknamePresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
