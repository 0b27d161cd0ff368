/*
 * Carries one image-loading update: a message, progress as a position out of a total, or a success
 * flag, depending on the constructor used. The final image map is attached separately.
 */
package com.soldalin.mpa.model;

import java.util.List;
import java.util.Map;

public class LoadImageEvent {


    public LoadImageEvent(String message) {
        this.message = message;
    }

    public LoadImageEvent(int currentPos, int totalNum) {
        this.currentPos = currentPos;
        this.totalNum = totalNum;
    }

    public LoadImageEvent(boolean isSuccess) {
        this.isSuccess=isSuccess;
    }

    public int totalNum;
    public int currentPos;
    public String message;
    public boolean isSuccess;
    public Map<Integer, List<String>> finalImageList;

    public Map<Integer, List<String>> getFinalImageList() {
        return finalImageList;
    }

    public void setFinalImageList(Map<Integer, List<String>> finalImageList) {
        this.finalImageList = finalImageList;
    }
}
