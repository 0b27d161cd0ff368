package com.soldalin.mpa.ui.dialog;

/**
 * The reminder dialog with the confirm button only.
 */
public class RemindSingleDialog extends RemindDoubleDialog {

    public RemindSingleDialog(RemindDialogBuild build) {
        super(build);
    }

    @Override
    protected boolean showCancel() {
        return false;
    }
}
