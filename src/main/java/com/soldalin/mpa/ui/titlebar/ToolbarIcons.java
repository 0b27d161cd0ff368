/*
 * Maps each title bar button to a drawable resource from the AppCompat library bundled into the
 * app's R class; backIcon is an alias of back.
 */
package com.soldalin.mpa.ui.titlebar;

import com.soldalin.mpa.R;

/**
 * Icons of the title bar buttons.
 */
public final class ToolbarIcons {
    private ToolbarIcons() {
    }

    public static int back() {
        return R.drawable.abc_ic_ab_back_material;
    }

    public static int backIcon() {
        return back();
    }

    public static int close() {
        return R.drawable.abc_ic_clear_material;
    }

    public static int more() {
        return R.drawable.abc_ic_menu_overflow_material;
    }

    public static int share() {
        return R.drawable.abc_ic_menu_share_mtrl_alpha;
    }
}
