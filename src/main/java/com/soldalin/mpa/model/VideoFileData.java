/*
 * Carries one local video's frame size and duration to its readers. Each field is set by its own
 * setter and stays 0, or null for path, until that setter runs.
 */
package com.soldalin.mpa.model;

/**
 * A local video's path, frame size and duration (ms).
 */
public class VideoFileData {
    private String path;
    private int width;
    private int height;
    private long time;

    public void setPath(String path) {
        this.path = path;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getTime() {
        return time;
    }
}
