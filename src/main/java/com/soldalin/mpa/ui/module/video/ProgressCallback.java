package com.soldalin.mpa.ui.module.video;

/**
 * Progress of a theme or music download and load; each step a caller does not need is a no-op.
 */
public interface ProgressCallback {

    default void onProgress(int progress, String id) {
    }

    default void onProgressMessage(int progress, String msg) {
    }

    default void onMessage(String info) {
    }

    default void onFinished(boolean success) {
    }

    default void onResult(String output, boolean erase) {
    }

    default void onThemeLoaded(String themeId, boolean success) {
    }

    default void onDefaultSelectChanged(boolean selected) {
    }

    default void onComplete(String themeId) {
    }
}
