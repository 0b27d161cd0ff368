/*
 * A single-button, cancellable reminder dialog whose title and content come from the given
 * DialogModel, with a fixed confirm label.
 */
package com.soldalin.mpa.widget;

import android.content.Context;

import com.soldalin.mpa.model.DialogModel;
import com.soldalin.mpa.ui.dialog.RemindDialogBuild;
import com.soldalin.mpa.ui.dialog.RemindSingleDialog;

/**
 * Shows a new user the gift the server describes.
 */
public class NewUserGiftDialog extends RemindSingleDialog {

    public NewUserGiftDialog(Context context, DialogModel model) {
        super(RemindDialogBuild.create(context)
                .setTitle(model.getTitle())
                .setContent(model.getContent())
                .setConfirmText("\u77e5\u9053\u4e86")
                .setCancelable(true));
    }
}
