package com.soldalin.mpa.views;

import android.content.Context;

import com.soldalin.mpa.ui.dialog.ProgressDialog;

/**
 * The loading dialog of the older screens (the newer ones' ProgressDialog).
 */
public class Mydialog extends ProgressDialog {

    public Mydialog(Context context) {
        super(context, null, true);
    }

    public void setLoadingText(String text) {
        setMessage(text);
    }
}
