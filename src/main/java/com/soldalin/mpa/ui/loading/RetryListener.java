package com.soldalin.mpa.ui.loading;

/**
 * Called when the user taps retry on the error view of a LoadingLayout.
 */
public interface RetryListener {
    void onRetry();

    /** Loading progress (0-100) of the content, for listeners that show it. */
    default void onProgress(int progress) {
    }
}
