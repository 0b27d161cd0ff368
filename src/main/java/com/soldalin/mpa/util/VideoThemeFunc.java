/*
 * An RxJava Func1 that passes each emitted Boolean, with its fixed VideoTheme, to
 * ThemeLoader.updateThemeState, then emits that same theme.
 */
package com.soldalin.mpa.util;

import com.soldalin.mpa.model.VideoTheme;

import rx.functions.Func1;

public final class VideoThemeFunc implements Func1<Boolean, VideoTheme> {
    public final VideoTheme videoTheme;

    public VideoThemeFunc(VideoTheme videoTheme) {
        this.videoTheme = videoTheme;
    }

    @Override
    public final VideoTheme call(Boolean o) {
        ThemeLoader.updateThemeState(this.videoTheme, o);
        return this.videoTheme;
    }
}
