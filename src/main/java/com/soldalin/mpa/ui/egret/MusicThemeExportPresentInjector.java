/*
 * Assigns an ApiRepository to a MusicThemeExportPresent by writing its musicRepository field
 * directly from the same package.
 */
package com.soldalin.mpa.ui.egret;

import com.soldalin.mpa.repository.ApiRepository;

public final class MusicThemeExportPresentInjector {

    public static void setMusicRepository(MusicThemeExportPresent present, ApiRepository value) {
        present.musicRepository = value;
    }
}
