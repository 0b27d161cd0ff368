package com.soldalin.mpa.ui.module.video;

/**
 * A tab of the preview screen that shows the current preview state again when asked.
 */
public interface RefreshableFragment {
    void refresh();

    default void clearThemeChanged() {
    }
}
