/*
 * Mutable holder for a page's status bar settings: a layout mode, which defaults to
 * BELOW_TITLE_BAR, and a bar color.
 */
package com.soldalin.mpa.ui.base;

import androidx.annotation.ColorRes;

public class StatusBarValue {
    public enum LayoutMode {
        /**
         * 内容显示在状态栏和导航栏之下
         */
        FULLSCREEN,
        /**
         * 内容显示在状态栏之下
         */
        BELOW_STATE_BAR,
        /**
         * 内容显示在ActionBar之下
         */
        BELOW_TITLE_BAR,
        NULL
    }

    /** 布局模式 */
    private LayoutMode layoutMode = LayoutMode.BELOW_TITLE_BAR;

    /** 状态栏颜色 */
    private int barColor;

    public LayoutMode getLayoutMode() {
        return layoutMode;
    }

    public int getBarColor() {
        return barColor;
    }

    public void setLayoutMode(LayoutMode layoutMode) {
        this.layoutMode = layoutMode;
    }

    /**
     * Stores a color resource id, not a resolved color value; barColor stays 0 until this is
     * called.
     */
    public void setBarColor(@ColorRes int barColor) {
        this.barColor = barColor;
    }
}
