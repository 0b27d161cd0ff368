package com.soldalin.socialshare.model;

/**
 * What a share carries: a web link, a local picture or music.
 */
public enum ShareMediaType {
    WEB, PIC, MUSIC
}
