/*
 * Forwards Aria download-task events to the bound VersionActivity: completion, failure and running
 * progress each call the matching activity method. setListener must run before any callback,
 * because obj starts out null.
 */
package com.soldalin.mpa.ui.module.update;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class VersionActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {

    private VersionActivity obj;

    @Override
    public void setListener(Object o) {
        obj = (VersionActivity) o;
    }

    @Override
    public void onTaskComplete(DownloadTask task) {
        obj.onDownloadComplete(task);
    }

    @Override
    public void onTaskFail(DownloadTask task, Exception e) {
        obj.onDownloadFailed(task);
    }

    @Override
    public void onTaskRunning(DownloadTask task) {
        obj.onDownloadProgress(task);
    }
}
