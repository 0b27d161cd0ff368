package com.soldalin.mpa.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * An on/off switch reporting each change made by the user.
 */
public class LToggleButton extends SwitchCompat {

    public interface OnStateChangeListener {
        void onStateChange(boolean on);
    }

    private OnStateChangeListener listener;
    private boolean silent;

    public LToggleButton(Context context) {
        this(context, null);
    }

    public LToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCheckedChangeListener((button, checked) -> {
            if (!silent && listener != null) {
                listener.onStateChange(checked);
            }
        });
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    /** Sets the state; the listener hears of it when it changes. */
    public void setToggleState(boolean on) {
        setChecked(on);
    }

    /** Sets the state without telling the listener. */
    public void setInitialState(boolean on) {
        silent = true;
        setChecked(on);
        silent = false;
    }
}
