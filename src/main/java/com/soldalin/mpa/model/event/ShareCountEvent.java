/*
 * Holds only a private tag; receivers test it through isExtraData, where two nulls match.
 */
package com.soldalin.mpa.model.event;

public class ShareCountEvent {

    private String extraData;

    public ShareCountEvent(String extraData) {
        this.extraData = extraData;
    }

    public boolean isExtraData(String cId) {
        return extraData == cId || (cId != null && extraData != null && cId.equals(extraData));
    }
}
