/*
 * Holds one read-only show flag, set at construction and exposed through isShow.
 */
package com.soldalin.mpa.model.event;

public class UpdateRedDotEvent {
    private boolean isShow;

    public UpdateRedDotEvent(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isShow() {
        return isShow;
    }
}
