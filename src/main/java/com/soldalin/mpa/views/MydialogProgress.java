package com.soldalin.mpa.views;

import android.content.Context;

import com.soldalin.mpa.ui.dialog.ProgressDialog;

/**
 * The progress dialog of the older screens.
 */
public class MydialogProgress extends ProgressDialog {

    public MydialogProgress(Context context) {
        super(context, null, true);
    }
}
