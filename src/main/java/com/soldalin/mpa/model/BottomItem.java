/*
 * One bottom-navigation entry that pairs its label text with a drawable resource id.
 */
package com.soldalin.mpa.model;

import androidx.annotation.DrawableRes;

/**
 * 下部导航item
 */
public class BottomItem {
    private String text;
    @DrawableRes
    private int drawableRes;

    /**
     * The drawable defaults to 0, which is not a valid resource id. The text has no setter and
     * cannot change after construction.
     */
    public BottomItem(String text) {
        this(text, 0);
    }

    public BottomItem(String text, @DrawableRes int drawableRes) {
        this.text = text;
        this.drawableRes = drawableRes;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public String getText() {
        return text;
    }

    public void setDrawableRes(@DrawableRes int drawableRes) {
        this.drawableRes = drawableRes;
    }
}
