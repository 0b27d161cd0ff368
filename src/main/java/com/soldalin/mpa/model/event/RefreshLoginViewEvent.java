/*
 * Two public skip flags are set at construction, and a private activity-refresh flag stays false
 * until setActivityRefresh changes it.
 */
package com.soldalin.mpa.model.event;

/**
 * 说明：登陆以后刷新页面的状态
 */
public class RefreshLoginViewEvent {

    public boolean ignoreWeb;
    public boolean ignoreAlbumList;
    private boolean isActivityRefresh;

    public RefreshLoginViewEvent(boolean ignoreWeb, boolean ignoreAlbumList) {
        this.ignoreWeb = ignoreWeb;
        this.ignoreAlbumList = ignoreAlbumList;
    }

    public boolean isActivityRefresh() {
        return isActivityRefresh;
    }

    public void setActivityRefresh(boolean activityRefresh) {
        isActivityRefresh = activityRefresh;
    }
}
