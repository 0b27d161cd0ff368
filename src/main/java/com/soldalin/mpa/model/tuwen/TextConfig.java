/*
 * Styles a text block with weight, size, color and alignment, serialized under CSS-like keys. Each
 * boolean setter writes one of two fixed values and each is-check reads it back, so any other
 * stored value reads as false. equals compares Gson JSON, while equalsContent goes field by field
 * with empty and null treated alike. clone is shallow, which is enough because every field is a
 * String or an int.
 */
package com.soldalin.mpa.model.tuwen;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用途：设置配置
 */
public class TextConfig implements Cloneable, Serializable {
    public static final String TYPE_BOLD_NORMAL = "normal";
    public static final String TYPE_BOLD_BOLD = "bold";

    public static final String TYPE_ALIGN_LEFT = "left";
    public static final String TYPE_ALIGN_CENTER = "center";


    public static final int TYPE_TEXT_SIZE_NORMAL = 32;//小号字体
    public static final int TYPE_TEXT_SIZE_BIG = 48;//大号字体

    @SerializedName(value = "fontWeight")
    public String bold;

    @SerializedName(value = "fontSize")
    public int size;

    @SerializedName(value = "color")
    public String color;

    @SerializedName(value = "textAlign")
    public String align;

    public static TextConfig getDefaultConfig() {
        TextConfig textConfig = new TextConfig();
        // The default is size 32, weight normal and align left.
        textConfig.setBigTextSize(false);
        textConfig.setBold(false);
        textConfig.setAlignCenter(false);
        return textConfig;
    }

    public boolean isAlignCenter() {
        return !TextUtils.isEmpty(align) && align.equals(TYPE_ALIGN_CENTER);
    }

    public void setAlignCenter(boolean isAlignCenter) {
        // Setting false writes left, not null, so a defaulted config never has a null align.
        align = isAlignCenter ? TYPE_ALIGN_CENTER : TYPE_ALIGN_LEFT;
    }

    public boolean isBold() {
        return !TextUtils.isEmpty(bold) && bold.equals(TYPE_BOLD_BOLD);
    }

    public void setBold(boolean isBold) {
        bold = isBold ? TYPE_BOLD_BOLD : TYPE_BOLD_NORMAL;
    }

    public boolean isBigTextSize() {
        // Only exactly 48 counts as big, so a size of 0 from a missing field reads as normal.
        return TYPE_TEXT_SIZE_BIG == size;
    }

    public void setBigTextSize(boolean isBigTextSize) {
        size = isBigTextSize ? TYPE_TEXT_SIZE_BIG : TYPE_TEXT_SIZE_NORMAL;
    }

    public int getColor() {
        // Black is the fallback for empty color; a non-empty string goes to Color.parseColor,
        // which throws IllegalArgumentException if it cannot parse it.
        int defColor = Color.parseColor("#000000");
        if (!TextUtils.isEmpty(color))
            defColor = Color.parseColor(color);
        return defColor;
    }

    public void setColor(String color) {
        this.color = color;
    }


    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof TextConfig) {
            TextConfig model = (TextConfig) o;
            return new Gson().toJson(model).equals(new Gson().toJson(this));
        }
        return false;
    }

    /**
     * 判断内数据 是否相等
     */
    public boolean equalsContent(TextConfig model) {
        if (TextUtils.isEmpty(model.bold) && !TextUtils.isEmpty(bold) || !TextUtils.isEmpty(model.bold) && !model.bold.equals(bold)) {
            return false;
        }
        if (TextUtils.isEmpty(model.color) && !TextUtils.isEmpty(color) || !TextUtils.isEmpty(model.color) && !model.color.equals(color)) {
            return false;
        }
        if (TextUtils.isEmpty(model.align) && !TextUtils.isEmpty(align) || !TextUtils.isEmpty(model.align) && !model.align.equals(align)) {
            return false;
        }

        // Size is compared as a plain int, so 0 and 32 differ even though both read as normal
        // size.
        return model.size == size;
    }

    @Override
    public TextConfig clone() {
        TextConfig textConfig = null;
        try {
            textConfig = (TextConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return textConfig;
    }
}
