/*
 * Supplies a title bar layout id and binds its views using a ToolbarBuilder.
 */
package com.soldalin.mpa.ui.titlebar;

import android.app.Activity;
import android.view.ViewGroup;

public interface ITitleBar {
    int getTitleLayout();

    void initTitleView(Activity activity, ViewGroup view, ToolbarBuilder builder);
}
