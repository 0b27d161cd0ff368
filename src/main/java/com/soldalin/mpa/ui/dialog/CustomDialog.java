/*
 * Permission rationale dialog for the PermissionX library. It shows a custom layout with the given
 * message, exposes its OK and cancel views as the library's positive and negative buttons, and
 * reports the permission list it was built with as the permissions to request.
 */
package com.soldalin.mpa.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.permissionx.guolindev.dialog.RationaleDialog;
import com.soldalin.mpa.R;

import java.util.List;

public class CustomDialog extends RationaleDialog {
    private String message;
    private List<String> permissions;

    public CustomDialog(Context context, String message, List<String> permissions) {
        super(context);
        this.message = message;
        this.permissions = permissions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls here and in the button getters,
        // or those lookups find nothing.
        setContentView(R.layout.dialog_custom);
        TextView resultText = this.findViewById(R.id.detail_temp);
        resultText.setText(message);
    }

    /** PermissionX asks for the permissions when this is tapped. */
    @Override
    public View getPositiveButton() {
        return findViewById(R.id.btn_ok);
    }

    @Override
    public View getNegativeButton() {
        // PermissionX uses this view as the choice that declines the request.
        return findViewById(R.id.btn_cancel);
    }

    @Override
    public List<String> getPermissionsToRequest() {
        // Returns the same list passed to the constructor, so changes the caller makes to that
        // list show up here.
        return permissions;
    }
}
