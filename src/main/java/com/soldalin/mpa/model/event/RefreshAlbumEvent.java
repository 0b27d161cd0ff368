package com.soldalin.mpa.model.event;

/**
 * 说明：刷新专辑列表的事件</p>
 */
public class RefreshAlbumEvent {
}
