/*
 * Event carrying a hot patch's download info, stored exactly as passed to the constructor.
 */
package com.soldalin.mpa.model.event;

import com.soldalin.mpa.model.UpdateInfo;

/**
 * 热补丁获取的events
 */
public class HotFixEvent {

    public UpdateInfo.DownloadInfo mDownloadInfo;

    public HotFixEvent(UpdateInfo.DownloadInfo downloadInfo) {
        this.mDownloadInfo = downloadInfo;
    }

}
