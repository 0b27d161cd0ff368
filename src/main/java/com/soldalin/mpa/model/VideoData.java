/*
 * Video path holder that can be cloned.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class VideoData implements Cloneable {
    @SerializedName("path")
    public String path;

    @Override
    public VideoData clone(){
        try {
            // Object.clone makes a shallow copy, so both objects share the same path string; null
            // is returned only if cloning throws.
            VideoData videoData = (VideoData) super.clone();
            return videoData;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }


}
