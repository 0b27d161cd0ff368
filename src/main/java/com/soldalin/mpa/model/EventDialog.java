/*
 * Carries one public boolean, set by the constructor and still writable afterwards.
 */
package com.soldalin.mpa.model;

/**
 * 控制进度框是否显示
 *
 */
public class EventDialog {

    /**
     * 是否显示进度框
     */
    public boolean showLoadingDialog;

    public EventDialog(boolean isShow) {
        this.showLoadingDialog = isShow;
    }
}
