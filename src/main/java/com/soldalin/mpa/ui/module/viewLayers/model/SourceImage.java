/*
 * Describes an image source for a template layer: a drawable resource or a file path, its design
 * size, scale type, blur radius and an optional user replacement path. getBitmap returns the
 * cached bitmap and, when nothing is cached, decodes the replacement path at the design size.
 * replaceImage sets a new path and forces a fresh decode. The bitmap and scale type are transient,
 * so a deserialized instance has neither. clone is shallow, so copies share the cached bitmap.
 */
package com.soldalin.mpa.ui.module.viewLayers.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.util.BitmapUtils;

import java.io.Serializable;

public class SourceImage implements Serializable, Cloneable {
    // 从res中解析(占位图) 没有就尝试从外部解析
    private @DrawableRes
    int sourceInDrawable;
    // 外部图片路径 资源文件包中
    private String imageFilePath;
    // 动态文字bitmap
    private String sourcePath;
    // 设计时尺寸
    private float width;
    private float height;

    /**
     * The constructor keeps this within 0 to 25.
     */
    private float gaussianBlurRadius=0;
    private boolean isOnlyKunag =false;//只显示矩形，不裁图

    /**
     * Not serialized; after deserialization this is null until it is decoded again.
     */
    private transient Bitmap bitmap;
    private transient ImageView.ScaleType scaleType;
    // 记录 anim 目录图片下替换图片路径
    private String outImageFilePath;

    /**
     * Decodes the resource at once into the cached bitmap. Width, height, scale type and
     * sourceInDrawable keep their defaults, so getBitmap returns this bitmap until replaceImage
     * forces a new decode.
     */
    public SourceImage(@DrawableRes int sourceInDrawable) {
        super();
        this.bitmap=BitmapFactory.decodeResource(AppContext.getInstance().getContext().getResources(), sourceInDrawable);
    }

    public SourceImage(String sourcePath, float width, float height, ImageView.ScaleType scaleType) {
        this(sourcePath, null, width, height, scaleType);

    }


    /**
     * Leaves sourceInDrawable at 0 and the blur radius at 0.
     */
    public SourceImage(String sourcePath, String imageFilePath, float width, float height, ImageView.ScaleType scaleType) {
        this.imageFilePath = imageFilePath;
        this.sourcePath = sourcePath;
        this.width = width;
        this.height = height;
        this.scaleType = scaleType;
    }

    public SourceImage(@DrawableRes int sourceInDrawable, float width, float height, ImageView.ScaleType scaleType) {
        this(sourceInDrawable, null, width, height, scaleType);
    }

    public SourceImage(@DrawableRes int sourceInDrawable, String imageFilePath, float width, float height, ImageView.ScaleType scaleType) {
        // Delegates with blur radius 0, which passes the 0 to 25 check.
        this(sourceInDrawable, imageFilePath, width, height, scaleType,0);
    }

    public SourceImage(@DrawableRes int sourceInDrawable, float width, float height, ImageView.ScaleType scaleType,float gaussianBlurRadius) {
        this(sourceInDrawable, null, width, height, scaleType,gaussianBlurRadius);
    }

    public SourceImage(@DrawableRes int sourceInDrawable, String imageFilePath, float width, float height, ImageView.ScaleType scaleType,float gaussianBlurRadius) {
        this.sourceInDrawable = sourceInDrawable;
        this.imageFilePath = imageFilePath;
        this.width = width;
        this.height = height;
        this.scaleType = scaleType;
        this.gaussianBlurRadius = gaussianBlurRadius;
        // The check runs after the fields are assigned. A radius such as 30 or -1 throws, so no
        // instance is returned.
        if(gaussianBlurRadius<0 || gaussianBlurRadius>25){
            throw new RuntimeException("当前raduis="+gaussianBlurRadius+", 高斯模糊程度raduis必须在0到25之间");
        }
    }

    public Bitmap getBitmap() {
        return getBitmap(false);
    }

    public float getGaussianBlurRadius() {
        return gaussianBlurRadius;
    }

    public float getHeight() {
        return height;
    }

    public String getImageFilePath() {
        return imageFilePath;
    }

    public String getOutImageFilePath() {
        return outImageFilePath;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public int getSourceInDrawable() {
        return sourceInDrawable;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public float getWidth() {
        return width;
    }

    public boolean isOnlyKunag() {
        return isOnlyKunag;
    }

    // 用户自行替换图片
    public void replaceImage(String path) {
        setOutImageFilePath(path);
        // refresh=true decodes even when a bitmap is already cached, replacing it with the new
        // file's image.
        getBitmap(true);
    }

    public void setImageFilePath(String imageFilePath) {
        this.imageFilePath = imageFilePath;
    }

    public SourceImage setIsOnlyKunag(boolean onlyKunag) {
        isOnlyKunag = onlyKunag;
        return this;
    }

    public void setOutImageFilePath(String outImageFilePath) {
        this.outImageFilePath = outImageFilePath;
    }

    @Override
    public String toString() {
        return "SourceImage{" +
                "sourcePath='" + sourcePath + '\'' +
                ", sourceInDrawable=" + sourceInDrawable +
                ", imageFilePath='" + imageFilePath + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", outImageFilePath='" + outImageFilePath + '\'' +
                ", scaleType=" + scaleType +
                '}';
    }

    private Bitmap getBitmap(boolean refresh) {
        // Decodes when forced, or when nothing is cached and a replacement path is set; otherwise
        // it returns the cache, which may be null. Width and height are truncated before being
        // passed as the decode size, so 320.7 becomes 320.
        if (refresh || (bitmap == null && !TextUtils.isEmpty(outImageFilePath))) {
            bitmap = BitmapUtils.decodeSampledBitmap(outImageFilePath, (int)width, (int)height);
        }
        return  bitmap;
    }

    @Override
    public SourceImage clone() throws CloneNotSupportedException {
        // Shallow copy: the clone shares the bitmap reference and every other field.
        return (SourceImage)super.clone();
    }
}
