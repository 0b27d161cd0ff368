package com.soldalin.mpa.views;

import android.content.Context;

import com.soldalin.mpa.ui.dialog.ProgressDialog;

/**
 * The photo upload dialog of the older screens, showing which photo of how many is uploading.
 */
public class UpImageDialog extends ProgressDialog {

    public UpImageDialog(Context context) {
        super(context, null, false);
    }

    /** index is the photo being sent, total the rest of the counter, as "/10)". */
    public void setProgress(String index, String total) {
        setMessage("\u6b63\u5728\u4e0a\u4f20(" + index + total);
    }
}
