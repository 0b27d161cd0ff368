package com.soldalin.mpa.ui.titlebar;

import android.graphics.Color;

/**
 * Colours and height of a title bar.
 */
public class TitleStyle {
    public int backgroundColor = Color.WHITE;
    public int titleColor = Color.BLACK;
    public int textColor = 0xFF333333;
    public boolean divider = true;
    public int heightDp = 48;
    public float titleSizeSp = 17;

    public static TitleStyle defaultStyle() {
        return new TitleStyle();
    }

    public static TitleStyle standard() {
        return defaultStyle();
    }

    /**
     * The default look without the bottom divider.
     */
    public static TitleStyle plain() {
        TitleStyle style = new TitleStyle();
        style.divider = false;
        return style;
    }
}
