/*
 * Shows upload progress as the loading dialog's message and shows itself on the first update. Each
 * updateProgress call rewrites the text from the event's percent and file counts.
 */
package com.soldalin.mpa.ui.dialog;

import android.app.Activity;

import com.soldalin.mpa.model.event.UploadProgressEvent;

/**
 * The loading dialog shown while files upload, with the progress of the upload as its text.
 */
public class UploadFileProgressDialog extends ProgressDialog {
    private final Activity activity;

    public UploadFileProgressDialog(Activity activity, boolean cancelable) {
        super(activity, null, cancelable);
        this.activity = activity;
    }

    public void updateProgress(UploadProgressEvent event) {
        if (event == null) {
            return;
        }
        // The percent is truncated to an int. For example, 42.7 becomes 42.
        String text = "\u4e0a\u4f20\u4e2d " + (int) event.percent + "%";
        // The file count is added only for multi-file uploads. currentSize is treated as
        // zero-based and capped at totalSize: currentSize 1 of totalSize 3 gives "(2/3)".
        if (event.totalSize > 1) {
            text += " (" + Math.min(event.currentSize + 1, event.totalSize) + "/" + event.totalSize + ")";
        }
        setMessage(text);
        // Shows the dialog on the first update, unless the activity is already finishing.
        if (!isShowing() && !activity.isFinishing()) {
            show();
        }
    }
}
