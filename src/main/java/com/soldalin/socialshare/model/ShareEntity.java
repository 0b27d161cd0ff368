/*
 * Carries one share's values, set once by the constructor and read through getters, with no
 * setters. ShareEntityBuilder.build chooses the media type and maps the builder's link to
 * targetUrl and its content to summary.
 */
package com.soldalin.socialshare.model;

import java.io.Serializable;

/**
 * The content handed to a platform handler for one share.
 */
public class ShareEntity implements Serializable {
    /**
     * The constructor always overwrites this default with the type it is given.
     */
    private ShareMediaType mediaType = ShareMediaType.WEB;
    private String title;
    private String summary;
    private String targetUrl;
    private String imageUrl;
    /**
     * A local picture path. With no link, a non-empty path makes the builder pick PIC, unless an
     * audio URL makes it MUSIC.
     */
    private String imageLocalUrl;
    private String audioUrl;

    public ShareEntity(ShareMediaType mediaType, String title, String summary, String targetUrl,
                       String imageUrl, String imageLocalUrl, String audioUrl) {
        this.mediaType = mediaType;
        this.title = title;
        this.summary = summary;
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrl;
        this.imageLocalUrl = imageLocalUrl;
        this.audioUrl = audioUrl;
    }

    public ShareMediaType getMediaType() {
        return mediaType;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageLocalUrl() {
        return imageLocalUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }
}
