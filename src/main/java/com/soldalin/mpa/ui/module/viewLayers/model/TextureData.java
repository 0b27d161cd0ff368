/*
 * Layout and image data for one texture part, read from JSON with Gson through the SerializedName
 * keys. The JSON left, top, width and height are base values. changeSizeRatio writes scaled copies
 * into the change fields, and the position and size getters return only those copies, so they read
 * zero until changeSizeRatio runs. Scaling always starts from the base values, so a second call
 * replaces the earlier result instead of compounding it. clone copies the frame image and the
 * matrix so the copy can change independently.
 */
package com.soldalin.mpa.ui.module.viewLayers.model;

import android.graphics.Matrix;

import com.google.gson.annotations.SerializedName;
import com.soldalin.mpa.model.ImageDetail;
import com.soldalin.mpa.ui.module.viewLayers.edit.anchor.AnchorLocation;

public class TextureData implements Cloneable {

    public static final String FOLDER_RESOURCE = "resource";

    //坐标、尺寸
    //定位点
    @SerializedName("basePoint")
    private String basePoint;
    //左边距
    @SerializedName("left")
    private float left;
    //顶边距
    @SerializedName("top")
    private float top;
    @SerializedName("width")
    private float width;
    @SerializedName("height")
    private float height;
    @SerializedName("degree")
    private float degree;

    private Matrix mMatrix;

    //前景图路径
    @SerializedName("foreImagePath")
    public String foreImagePath;
    //背景图路径
    @SerializedName("bgImagePath")
    public String bgImagePath;
    //前景图使用的边框图
    @SerializedName("frameImage")
    public ImageDetail frameImage;

    @SerializedName("guassianBlurRadius")
    public float gaussianBlurRadius;


    /**
     * The scaled results of changeSizeRatio; getTop, getLeft, getWidth and getHeight return these
     * fields, not the base values.
     */
    private float topChange;

    private float leftChange;


    private float widthChange;


    private float heightChange;


    public void changeSizeRatio(float newSizeRatio) {
        // For example, left 100 with ratio 0.5 makes getLeft return 50. A later call with ratio 2
        // makes it return 200, not 100.
        leftChange = left * newSizeRatio;
        topChange = top * newSizeRatio;
        widthChange = width * newSizeRatio;
        heightChange = height * newSizeRatio;
        if (frameImage != null) {
            // The frame image is rescaled through its own method on each call.
            frameImage.changeRatioSize(newSizeRatio, false);
        }

    }

    public AnchorLocation getAnchorLocation() {
        // The anchor is parsed from the basePoint string on every call and is not cached.
        return AnchorLocation.parse(basePoint);
    }

    public String getBgImagePath() {
        return bgImagePath;
    }

    public float getDegree() {
        return degree;
    }

    public String getForeImagePath() {
        return foreImagePath;
    }

    public float getHeight() {
        return heightChange;
    }

    public float getLeft() {
        return leftChange;
    }

    public Matrix getMatrix() {
        return mMatrix;
    }

    public float getTop() {
        return topChange;
    }

    public float getWidth() {
        return widthChange;
    }

    public void setMatrix(Matrix matrix) {
        mMatrix = matrix;
    }

    @Override
    public TextureData clone() throws CloneNotSupportedException {
        TextureData textureData = (TextureData) super.clone();
        if (frameImage != null) {
            textureData.frameImage = frameImage.clone();
        }
        if (mMatrix != null) {
            textureData.mMatrix = new Matrix(mMatrix);
        }
        return textureData;
    }
}
