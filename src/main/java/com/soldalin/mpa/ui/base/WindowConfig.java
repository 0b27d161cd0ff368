/*
 * Collects window settings for an activity and applies them in apply. The flags and background are
 * set first, then the layout mode inherited from StatusBarValue picks the system UI flags and
 * status bar colour, using the colour resource from getBarColor.
 */
package com.soldalin.mpa.ui.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.util.EnumSet;
import java.util.Set;

/**
 * Window settings of a screen, filled by the window hooks of BaseActivity before the content is
 * set: the layout mode and status bar colour of StatusBarValue, window flags and a background.
 */
public class WindowConfig extends StatusBarValue {

    public enum Flag {
        FULLSCREEN,
        KEEP_SCREEN_ON
    }

    /**
     * An EnumSet, so adding a flag twice has no effect; getFlags returns this same set, not a
     * copy.
     */
    private final Set<Flag> flags = EnumSet.noneOf(Flag.class);
    private int background;

    public void addFlag(Flag flag) {
        flags.add(flag);
    }

    public Set<Flag> getFlags() {
        return flags;
    }

    /**
     * Expects a color resource id for the window background.
     */
    public void setBackground(int colorRes) {
        this.background = colorRes;
    }

    public int getBackground() {
        return background;
    }

    public void apply(Activity activity) {
        Window window = activity.getWindow();
        if (flags.contains(Flag.FULLSCREEN)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (flags.contains(Flag.KEEP_SCREEN_ON)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // 0 means no background was set, so the decor view keeps its theme background.
        if (background != 0) {
            window.getDecorView().setBackgroundColor(ContextCompat.getColor(activity, background));
        }
        View decor = window.getDecorView();
        // The FULLSCREEN flag may be added twice, once from the flag set and once here, which has
        // no extra effect.
        switch (getLayoutMode()) {
            case FULLSCREEN:
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                break;
            case BELOW_STATE_BAR:
                // Lays the content out under the status bar; the bar becomes transparent when no
                // colour resource is set.
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                setStatusBar(window, getBarColor() != 0 ? ContextCompat.getColor(activity, getBarColor()) : Color.TRANSPARENT);
                break;
            case BELOW_TITLE_BAR:
                // Content stays below the status bar, which is only recoloured when a colour
                // resource is set.
                if (getBarColor() != 0) {
                    setStatusBar(window, ContextCompat.getColor(activity, getBarColor()));
                }
                break;
            default:
                break;
        }
    }

    private static void setStatusBar(Window window, int color) {
        // Before Lollipop the window has no status bar colour API, so this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag is cleared and system bar backgrounds enabled, because
            // setStatusBarColor has no effect otherwise.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
