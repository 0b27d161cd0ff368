package com.soldalin.mpa.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.permissionx.guolindev.request.RationaleDialog;
import com.soldalin.mpa.R;

public class CustomDialog extends RationaleDialog {
    private String message;

    public CustomDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after the base onCreate, so this layout is the one shown.
        setContentView(R.layout.dialog_custom);
        TextView resultText = this.findViewById(R.id.detail_temp);
        resultText.setText(message);
    }
}
