/*
 * Holds the settings and the pick callback that a FeedbackPickerDialog is given.
 */
package com.soldalin.mpa.ui.dialog;

import android.content.Context;

/**
 * Settings of a FeedbackPickerDialog.
 */
public class FeedbackParams {
    public Context context;
    public String confirmText;
    public String cancelText;
    public String defaultItem;
    public OnPickedListener listener;

    public interface OnPickedListener {
        /**
         * Receives the picked text together with its position.
         */
        void onPicked(String text, int index);
    }

    public FeedbackParams(Context context) {
        this.context = context;
    }
}
