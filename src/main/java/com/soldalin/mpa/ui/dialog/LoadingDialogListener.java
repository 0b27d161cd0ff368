/*
 * Contract for any host that can show and close a loading dialog.
 */
package com.soldalin.mpa.ui.dialog;

public interface LoadingDialogListener {

    void closeLoadingDialog();

    void showLoadingDialog();
}
