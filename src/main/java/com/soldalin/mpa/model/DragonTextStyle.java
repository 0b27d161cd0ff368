/*
 * Holds one text layer's style as Gson-mapped fields, including size, spacing, color, font,
 * shadow, glow, outline and skew. getTextAlign and getLayoutTextAlign both read the single numeric
 * alignment code and map it to Android Paint and Layout alignments. clone gives a copy whose
 * color, glow, outline and shadow objects are separate clones, so the copy can be edited without
 * changing the original.
 */
package com.soldalin.mpa.model;

import android.graphics.Paint;
import android.text.Layout;

import com.google.gson.annotations.SerializedName;

public class DragonTextStyle implements Cloneable {
    @SerializedName("size")
    public float size;
    @SerializedName("content")
    public String content;
    /**
     * Copy of content taken when setOriginContent runs; later edits to content do not update it.
     */
    public String originContent;
    @SerializedName("kernSpace")
    public float kernSpace;
    @SerializedName("lineSpace")
    public float lineSpace;
    /**
     * Both align getters read this code as 0 for left, 1 for center and 2 for right. It is
     * compared with exact float equality, so any other value, such as 1.5, falls back to left.
     */
    @SerializedName("alignment")
    public float alignment;
    @SerializedName("height")
    public float height;
    @SerializedName("width")
    public float width;
    @SerializedName("color")
    public MyColor color;
    @SerializedName("fontPath")
    public String fontPath;
    @SerializedName("fontFileName")
    public String fontFileName;
    public String fontFilePath;
    @SerializedName("isShadow")
    public boolean isShadow;
    @SerializedName("isGlow")
    public boolean isGlow;
    @SerializedName("shadow")
    public MyTextStyle shadow;
    @SerializedName("glow")
    public MyTextStyle glow;
    @SerializedName("textFrameIndex")
    public int textFrameIndex;
    @SerializedName("isSkew")
    public boolean isSkew;
    @SerializedName("skewAngle")
    public float skewAngle;
    @SerializedName("isOutLine")
    public boolean isOutLine;
    @SerializedName("outline")
    public MyTextStyle outline;
    @SerializedName("androidLineSpace")
    public float androidLineSpace;
    @SerializedName("isBold")
    public boolean isBold;
    @SerializedName("framePath")
    public String framePath;
    @SerializedName("rawTextCount")
    public int rawTextCount = 0;

    public String getFontFileName() {
        return fontFileName;
    }

    public void setFontFilePath(String fontFilePath) {
        this.fontFilePath = fontFilePath;
    }

    public String getFontFilePath() {
        return fontFilePath;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setOriginContent() {
        originContent = content;
    }

    public Paint.Align getTextAlign() {
        if (alignment == 0) {
            return Paint.Align.LEFT;
        } else if (alignment == 1) {
            return Paint.Align.CENTER;
        } else if (alignment == 2) {
            return Paint.Align.RIGHT;
        }
        return Paint.Align.LEFT;
    }

    /**
     * ALIGN_OPPOSITE means right-aligned in left-to-right text, matching code 2. Unknown codes
     * give ALIGN_NORMAL, just as getTextAlign gives LEFT.
     */
    public Layout.Alignment getLayoutTextAlign() {
        if (alignment == 0) {
            return Layout.Alignment.ALIGN_NORMAL;
        } else if (alignment == 1) {
            return Layout.Alignment.ALIGN_CENTER;
        } else if (alignment == 2) {
            return Layout.Alignment.ALIGN_OPPOSITE;
        }
        return Layout.Alignment.ALIGN_NORMAL;
    }

    @Override
    public DragonTextStyle clone() {
        try {
            // super.clone copies every field shallowly, so the four style objects below are cloned
            // one by one; otherwise the copy would share them with this instance.
            DragonTextStyle dragonTextStyle = (DragonTextStyle) super.clone();
            if (color != null)
                dragonTextStyle.color = this.color.clone();
            if (glow != null)
                dragonTextStyle.glow = this.glow.clone();
            if (outline != null)
                dragonTextStyle.outline = this.outline.clone();
            if (shadow != null)
                dragonTextStyle.shadow = this.shadow.clone();
            return dragonTextStyle;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this path should not be reached; if it is, the
            // method returns null.
            e.printStackTrace();
        }
        return null;
    }

}
