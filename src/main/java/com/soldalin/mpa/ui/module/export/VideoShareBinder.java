/*
 * Sets a presenter's package-private repository field from outside, which is why both share a
 * package.
 */
package com.soldalin.mpa.ui.module.export;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * The injector of {@link VideoSharePresent}.
 */
public final class VideoShareBinder {
    public static void bindModel(VideoSharePresent target, ApiRepository repository) {
        target.repository = repository;
    }
}
