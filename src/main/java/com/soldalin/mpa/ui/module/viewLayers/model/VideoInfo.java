/*
 * Carries a video's total length, an orientation flag and four sizes: videoOriginalSize,
 * videoCenterInsideSize, videoCenterCropSize and videoFixXYSize. Only the length and orientation
 * are set at construction. Each size stays null until its setter is called, so readers must check
 * it first. Sizes are set by reference, so later changes to a Size object are visible here.
 */
package com.soldalin.mpa.ui.module.viewLayers.model;

public class VideoInfo {

    private int videoTotalLength;
    private boolean isVertical;
    private Size videoOriginalSize;
    private Size videoCenterInsideSize;
    private Size videoCenterCropSize;
    private Size videoFixXYSize;

    public VideoInfo(int videoTotalLength, boolean isVertical) {
        this.videoTotalLength = videoTotalLength;
        this.isVertical = isVertical;
    }

    public Size getVideoCenterCropSize() {
        return videoCenterCropSize;
    }

    public Size getVideoCenterInsideSize() {
        return videoCenterInsideSize;
    }

    public Size getVideoFixXYSize() {
        return videoFixXYSize;
    }

    public Size getVideoOriginalSize() {
        return videoOriginalSize;
    }

    public int getVideoTotalLength() {
        return videoTotalLength;
    }

    public boolean isVertical() {
        return isVertical;
    }

    public void setVideoCenterCropSize(Size videoCenterCropSize) {
        this.videoCenterCropSize = videoCenterCropSize;
    }

    public void setVideoCenterInsideSize(Size videoCenterInsideSize) {
        this.videoCenterInsideSize = videoCenterInsideSize;
    }

    public void setVideoFixXYSize(Size videoFixXYSize) {
        this.videoFixXYSize = videoFixXYSize;
    }

    public void setVideoOriginalSize(Size videoOriginalSize) {
        this.videoOriginalSize = videoOriginalSize;
    }

    /**
     * Mutable holder of width, height and the video's offset on the canvas; all three default to
     * zero.
     */
    public static class Size {

        private int height;
        private int width;
        //视频在画布上的偏移量
        private int offset;

        public int getHeight() {
            return height;
        }

        public int getOffset() {
            return offset;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
