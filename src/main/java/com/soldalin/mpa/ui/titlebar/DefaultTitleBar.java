package com.soldalin.mpa.ui.titlebar;

/**
 * The usual title bar: back, optional close, title, and an icon on the right.
 */
public class DefaultTitleBar extends TitleBar {

    public static DefaultTitleBar create() {
        return create(false);
    }

    public static DefaultTitleBar create(boolean showClose) {
        DefaultTitleBar bar = new DefaultTitleBar();
        bar.showClose = showClose;
        return bar;
    }
}
