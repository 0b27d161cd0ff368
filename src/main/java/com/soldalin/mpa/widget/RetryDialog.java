/*
 * A two-button reminder dialog carrying only a content text and a confirm label.
 */
package com.soldalin.mpa.widget;

import android.content.Context;

import com.soldalin.mpa.ui.dialog.RemindDialogBuild;
import com.soldalin.mpa.ui.dialog.RemindDoubleDialog;

/**
 * Tells that a request failed and offers to send it again.
 */
public class RetryDialog extends RemindDoubleDialog {

    public interface NetworkStateListener {
        void onRetryClick();

        void retryExchange();
    }

    /**
     * The listener is read when confirm is pressed, not when the dialog is built.
     */
    public RetryDialog(Context context, NetworkStateListener listener) {
        super(RemindDialogBuild.create(context)
                .setContent("\u8bf7\u6c42\u5931\u8d25\uff0c\u662f\u5426\u91cd\u8bd5\uff1f")
                .setConfirmText("\u91cd\u8bd5")
                .setConfirmListener(v -> listener.onRetryClick()));
    }
}
