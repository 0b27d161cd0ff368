/*
 * Serializable Gson model carrying a primary video URL, an optional alternate URL and a cover URL
 * for playback.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoPlayerConfig implements Serializable {

    //播放地址
    @SerializedName("videoUrl")
    public String videoUrl;
    //其他播放视频地址
    @SerializedName("otherVideoUrl")
    public String otherVideoUrl;
    @SerializedName("coverUrl")
    public String coverUrl;

    /**
     * Leaves otherVideoUrl null; callers that have an alternate source use the three-argument
     * constructor.
     */
    public VideoPlayerConfig(String videoUrl, String coverUrl) {
        this.videoUrl = videoUrl;
        this.coverUrl = coverUrl;
    }

    public VideoPlayerConfig(String videoUrl, String otherVideoUrl, String coverUrl) {
        this.videoUrl = videoUrl;
        this.otherVideoUrl = otherVideoUrl;
        this.coverUrl = coverUrl;
    }
}
