/*
 * Holds a sticker's placement: position, size, rotation, scale, a text flag and optional content.
 * The constructor is private, so instances come only from the build factories, and both factories
 * fix the frame range at 0 to 0. changeSizeRatio multiplies position and size in place, so
 * repeated calls compound; for example, ratio 2 applied twice turns width 50 into 200. Degree and
 * scale are never rescaled. setContent returns this so it can be chained after build.
 */
package com.soldalin.mpa.ui.module.viewLayers.model;

public class StickerData implements Cloneable{
    private String content;
    private boolean isTextSticker;
    private float left;
    private float top;
    private float width;
    private float height;
    private int startFrame;
    private int endFrame;
    private float degree;
    private float scale;

    private StickerData(int startFrame, int endFrame) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public static StickerData build(){
        return new StickerData(0, 0);
    }

    public static StickerData build(float left, float top, float width, float height, float degree, float scale, boolean isTextSticker){
        // Starts from the plain factory, so startFrame and endFrame stay 0 and content stays null.
        StickerData model = build();
        model.left = left;
        model.top = top;
        model.width = width;
        model.height = height;
        model.degree = degree;
        model.scale = scale;
        model.isTextSticker = isTextSticker;
        return model;
    }

    public void changeSizeRatio(float newSizeRatio){

        left *= newSizeRatio;
        top *= newSizeRatio;
        width *= newSizeRatio;
        height *= newSizeRatio;
    }

    public String getContent() {
        return content;
    }

    public float getDegree() {
        return degree;
    }

    public float getHeight() {
        return height;
    }

    public float getLeft() {
        return left;
    }

    public float getScale() {
        return scale;
    }

    public float getTop() {
        return top;
    }

    public float getWidth() {
        return width;
    }

    public boolean isTextSticker() {
        return isTextSticker;
    }

    public StickerData setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    protected StickerData clone() throws CloneNotSupportedException {
        // A field-by-field copy is enough here because every field is a primitive or an immutable
        // String.
        return (StickerData)super.clone();
    }
}
