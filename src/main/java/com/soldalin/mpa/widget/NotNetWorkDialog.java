/*
 * A two-button reminder dialog with fixed texts. Confirm calls the listener's openWifiSettings and
 * cancel calls onCancelDialog; the listener is read only when a button is pressed.
 */
package com.soldalin.mpa.widget;

import android.content.Context;

import com.soldalin.mpa.ui.dialog.RemindDialogBuild;
import com.soldalin.mpa.ui.dialog.RemindDoubleDialog;

/**
 * Tells that there is no network and offers the Wi-Fi settings.
 */
public class NotNetWorkDialog extends RemindDoubleDialog {

    public interface NetworkDialogListener {
        void openWifiSettings();

        void onCancelDialog();
    }

    public NotNetWorkDialog(Context context, NetworkDialogListener listener) {
        super(RemindDialogBuild.create(context)
                .setTitle("\u7f51\u7edc\u4e0d\u53ef\u7528")
                .setContent("\u5f53\u524d\u6ca1\u6709\u7f51\u7edc\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e")
                .setConfirmText("\u8bbe\u7f6e\u7f51\u7edc")
                .setCancelText("\u53d6\u6d88")
                .setConfirmListener(v -> listener.openWifiSettings())
                .setCancelListener(v -> listener.onCancelDialog()));
    }
}
