package com.soldalin.mpa.ui.titlebar;

/**
 * A title bar whose right button is a text.
 */
public class RightTextTitleBar extends TitleBar {

    public static RightTextTitleBar create(boolean showClose) {
        RightTextTitleBar bar = new RightTextTitleBar();
        bar.showClose = showClose;
        bar.rightAsText = true;
        return bar;
    }
}
