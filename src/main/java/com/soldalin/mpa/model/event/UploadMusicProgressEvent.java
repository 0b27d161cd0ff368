/*
 * Holds a single integer percent that is supplied at construction.
 */
package com.soldalin.mpa.model.event;

public class UploadMusicProgressEvent {

    public int percent;
    public UploadMusicProgressEvent(int percent) {
        this.percent=percent;
    }
}
