/*
 * Holds one process-wide update record and tells subscribers on the default EventBus whether a red
 * dot should be shown for it. The instance is created lazily on first getInstance. Screens read
 * and change the stored record. setUpdateInfo and postRedDotEvent each post a fresh
 * UpdateRedDotEvent, which carries false when there is no record.
 */
package com.soldalin.mpa.ui.module.update;

import android.content.Context;

import com.soldalin.mpa.model.UpdateInfo;
import com.soldalin.mpa.model.event.UpdateRedDotEvent;

import org.greenrobot.eventbus.EventBus;

public class UpdateManager {
    /**
     * volatile so the double-checked lock in getInstance gives other threads a fully built object.
     */
    private static volatile UpdateManager instance;

    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    private UpdateInfo updateInfo;

    private UpdateManager() {
    }

    public void postRedDotEvent() {
        EventBus.getDefault().post(new UpdateRedDotEvent(updateInfo != null && updateInfo.needShowRedDot()));
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    /**
     * 是否正在下载
     */
    public boolean isDownloading(Context context) {
        if (updateInfo != null) {
            if (updateInfo.version != null && updateInfo.version.isStatus(UpdateInfo.DownloadStatus.DOING)) {
                return true;
            }
        }
        return false;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;

        EventBus.getDefault().post(new UpdateRedDotEvent(this.updateInfo != null && this.updateInfo.needShowRedDot()));
    }
}
