package com.soldalin.mpa.model.event;

/**
 * 说明：刷新获取web页面的cid
 */
public class RefreshLoginCidEvent {
}
