package com.soldalin.mpa.ui.loading;

/**
 * Called when the user taps retry on the error view of a LoadingLayout.
 */
public interface RetryListener {
    void onRetry();
}
