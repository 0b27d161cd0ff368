package com.soldalin.mpa.task;

/**
 * Task done callback
 */

public interface TaskCallback {
    /**
     * Called by ImageSaveTask on its worker thread, just before call returns.
     */
    void onComplete();
}
