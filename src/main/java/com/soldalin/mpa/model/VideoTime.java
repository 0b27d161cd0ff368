/*
 * Pairs a media path with a time value and optional dimensions; the two-argument constructor sets
 * width and height to 0.
 */
package com.soldalin.mpa.model;

public class VideoTime {
    public String path;
    public int time;

    public int width;
    public int height;

    public VideoTime(String path, int time) {
        this(path, time, 0, 0);
    }

    public VideoTime(String path, int time, int width, int height) {
        this.path = path;
        this.time = time;
        this.width = width;
        this.height = height;
    }
}
