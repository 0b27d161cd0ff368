/*
 * Sets a MusicThemePreviewPresent's package-private @Inject musicRepository field directly,
 * without appComponent.inject.
 */
package com.soldalin.mpa.ui.egret;

import com.soldalin.mpa.repository.ApiRepository;

public final class MusicThemePreviewPresentInjector {
    public static void setMusicRepository(MusicThemePreviewPresent member, ApiRepository repository) {
        member.musicRepository = repository;
    }

}
